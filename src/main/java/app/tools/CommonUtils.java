package app.tools;

import android.content.Context;
import android.os.Message;

import java.util.Arrays;

import app.loader.LoadManager;
import flags.Features;

public class CommonUtils {

    /** Shows the error panel with code and its detail (message 100). */
    public static void reportError(int code, Object info) {
        Message.obtain(LoadManager.handler, 100, code, 0, info).sendToTarget();
    }

    /** The ids of the features committed in this process (flags.Features.commit). */
    public static String[] readMarkers(Context context) {
        return Features.committed;
    }

    public static int indexOf(String[] markers, String id) {
        return Arrays.asList(markers).indexOf(id);
    }
}
