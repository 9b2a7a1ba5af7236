package com.eltator.gamesdk.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eltator.gamesdk.status.TwBaseInfo;

/** The channel settings the app's manifest carries. */
public class ChannelControlManager {

    /** True when the manifest's meta-data ELTATOR_CHANNEL marks a build of the platform's own channel. */
    public static boolean isEltator() {
        try {
            Context context = TwBaseInfo.gContext;
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("ELTATOR_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
