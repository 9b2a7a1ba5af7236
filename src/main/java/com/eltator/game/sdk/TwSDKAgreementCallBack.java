/*
 * Callback that TwConnectSDK.showAgreement runs when the user accepts the agreement.
 */
package com.eltator.game.sdk;

public interface TwSDKAgreementCallBack {
    void onAccept();
}
