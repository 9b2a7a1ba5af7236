/*
 * Helpers for resource lookup, screen size and phone-number checks.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.eltator.game.sdk.support.ResourceLookup;
import com.eltator.gamesdk.status.TwBaseInfo;

public class TwUtils {

    /** A resource id by type and name in TwBaseInfo.gContext's package; 0 when missing. */
    public static int addRInfo(String type, String name) {
        return addRInfo(TwBaseInfo.gContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // The lookup name is built as R.type.name; for example, type "id" and name
        // "eltator_wv_announcement" give "R.id.eltator_wv_announcement".
        return ResourceLookup.getResourceId(context, "R." + type + "." + name);
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Each call reads the default display's metrics anew into a fresh DisplayMetrics, so width
        // and height follow the current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static boolean isMobileNumber(String phone) {
        // matches checks the whole string: exactly 11 digits starting with 1. For example,
        // 13800000000 passes, while 23800000000 or a 10-digit number fails.
        return phone != null && phone.matches("1\\d{10}");
    }
}
