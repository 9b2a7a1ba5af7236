package app.tools;

import android.util.Log;

/** The launcher's log, written when enabled. */
public class LogUtil {
    public static boolean enabled = true;

    public static void log(String text) {
        if (enabled) {
            Log.i("WZCQ-LOG", text);
        }
    }
}
