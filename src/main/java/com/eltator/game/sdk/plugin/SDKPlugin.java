package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.gamesdk.eventlistener.TwPluginListener;

/**
 * Holds the SDK's screens (the installed PluginListener) and the listener their results go to.
 */
public class SDKPlugin {
    private static final SDKPlugin instance = new SDKPlugin();
    private PluginListener pluginListener;
    private PluginResultListener pluginResultListener;

    public static SDKPlugin getInstance() {
        return instance;
    }

    /** Installs the SDK's screens once, reporting to the given result listener. */
    public void init(Activity activity, PluginResultListener resultListener) {
        if (pluginListener == null) {
            pluginListener = new TwPluginListener(activity);
        }
        pluginResultListener = resultListener;
        if (pluginListener != null) {
            pluginListener.pluginResultListener = resultListener;
        }
    }

    public PluginListener getPluginListener() {
        return pluginListener;
    }

    public PluginResultListener getPluginResultListener() {
        return pluginResultListener;
    }

    public void showBindPhoneDialog(Activity activity) {
        pluginListener.showBindPhoneDialog(activity);
    }
}
