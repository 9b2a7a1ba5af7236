/*
 * Takes the update-check answer and hands it, together with the SDK's current activity, to the
 * plugin listener's showUpdate.
 */
package com.eltator.gamesdk.versionupdates;

import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * Acts on the update check: an answer naming a download opens the update dialog.
 */
public class VersionUpdateManager {
    private static final VersionUpdateManager instance = new VersionUpdateManager();

    public static VersionUpdateManager getInstance() {
        return instance;
    }

    public void handleUpdate(VersionUpdateBean bean) {
        // An answer with null data or a null or empty download path is dropped without any call;
        // bean itself must not be null.
        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getDownloadPath())) {
            SDKPlugin.getInstance().getPluginListener().showUpdate(TwConnectSDK.getInstance().getActivity(), bean);
        }
    }
}
