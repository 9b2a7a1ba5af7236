/*
 * Facade singleton the game calls; each call forwards to TwConnectSDK's singleton, and the
 * lifecycle hooks only show or hide the deep-link button and window or tear down the float view.
 * Call order follows TwConnectSDK: showAgreement or initSDK before login, pay or role reports.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.deeplink.DeepLinkFloatWindow;

/**
 * The SDK as the game calls it; results come back through the TwSDKCallBack given to initSDK.
 */
public class TwAPI {
    private static final TwAPI instance = new TwAPI();

    public static TwAPI getInstance() {
        return instance;
    }

    private TwConnectSDK sdk() {
        return TwConnectSDK.getInstance();
    }

    /**
     * Takes a Configuration orientation constant; set it before showAgreement, which is where it
     * is applied.
     */
    public void setScreenOrientation(int orientation) {
        sdk().setScreenOrientation(orientation);
    }

    public void showAgreement(Activity activity, TwSDKAgreementCallBack callBack) {
        sdk().showAgreement(activity, callBack);
    }

    public String getAgreement() {
        return sdk().getAgreement();
    }

    public void showAgreementDialog() {
        sdk().showAgreementDialog();
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        sdk().initSDK(activity, savedInstanceState, callBack);
    }

    public void login(Activity activity) {
        sdk().login(activity);
    }

    public void logout(Activity activity) {
        // Local logout: the session is cleared and the game gets onLogoutResult(1).
        sdk().sdkLogout(activity);
    }

    public void exit(Activity activity) {
        sdk().exit(activity);
    }

    public void deleteAccount(Activity activity) {
        sdk().deleteAccount(activity);
    }

    public void payV2(Activity activity, TWPayParams params) {
        // Orders first, then the plugin pays; the pay code comes back through onPayResult.
        sdk().pay(activity, params);
    }

    public void submitExtendData(Activity activity, TWUserExtraData extraData) {
        sdk().submitExtendData(activity, extraData);
    }

    /**
     * Empty: calling this and the other empty hooks below has no effect.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    /**
     * Resume and pause pair up to show and hide the deep-link button with the game's activity.
     */
    public void onResume() {
        DeepLinkFloatWindow.getInstance().showButton();
    }

    public void onPause() {
        DeepLinkFloatWindow.getInstance().hideButton();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStop() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Hides the deep-link window, then destroys the float view; the user session is kept.
     */
    public void onDestroy() {
        DeepLinkFloatWindow.getInstance().hideFloatWindow();
        sdk().onDestroy();
    }
}
