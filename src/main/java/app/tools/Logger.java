package app.tools;

/** Same log as LogUtil. */
public class Logger {

    public static void log(String text) {
        LogUtil.log(text);
    }
}
