/*
 * Info and warning logging under LogUtil's shared tag, with null messages written as "null".
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class TwLogUtils {

    public static void i(String msg) {
        Log.i(LogUtil.TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(LogUtil.TAG, String.valueOf(msg));
    }
}
