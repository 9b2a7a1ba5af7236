/*
 * Gives the device brand from Build.BRAND as text.
 */
package com.eltator.gamesdk.utils;

import android.os.Build;

public class SystemUtil {

    public static String getDeviceBrand() {
        return String.valueOf(Build.BRAND);
    }
}
