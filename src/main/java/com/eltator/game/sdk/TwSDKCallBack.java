/*
 * Results the SDK reports to the game, one method per operation; TwConnectSDK passes 1 for init
 * and logout success and true on exit and deletion.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * The game's callback for the SDK's results.
 */
public interface TwSDKCallBack {
    void onInitResult(int code);

    void onLoginResult(TwUser twUser);

    void onLogoutResult(int code);

    void onExitResult(boolean isExit);

    void onDeleteAccountResult(boolean success);

    void onPayResult(int code);

    void onExtension(ExtensionBean extensionBean);
}
