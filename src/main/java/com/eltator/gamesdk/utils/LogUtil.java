/*
 * Logs to Logcat under the tag eltator or a given tag; String.valueOf makes a null message log as
 * the text "null".
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "eltator";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
