/*
 * Small helpers over shared preferences, the package manager and network state.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eltator.gamesdk.statistics.util.Util;

public class CommonFunctionUtils {
    public static final String AGENT_ID = "agent_id";
    public static final String SITE_ID = "site_id";

    /**
     * Returns the saved agent id, or "0" when none is saved; FileManagerUtils removes the key,
     * which brings the value back to "0".
     */
    public static String getAgentId(Context context) {
        return (String) SPUtils.get(context, AGENT_ID, "0");
    }

    public static String getSiteId(Context context) {
        return (String) SPUtils.get(context, SITE_ID, "0");
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that case becomes false.
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        return Util.isNetworkConnected(context);
    }
}
