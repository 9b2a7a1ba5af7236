package app.crash;

import android.content.Context;
import android.util.Log;

/** Logs an uncaught exception and passes it to the handler that was in place before. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context appContext;

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("WZCQ-LOG", "uncaught exception in " + thread.getName(), e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
