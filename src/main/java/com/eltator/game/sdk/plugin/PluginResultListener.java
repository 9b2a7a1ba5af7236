package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;

/**
 * Results the SDK's screens report back to the SDK, which hands them on to the game.
 */
public interface PluginResultListener {
    /** Pay result: 10 success, 11 fail, 33 cancel. */
    void onResult(int code, String msg);

    void checkOrderResult(int orderHash, String payParams);

    void deleteDatabaseOrder(TWPayParams payParams);

    void onDeleteAccountSuccess();

    void onAgreementAndPermissionSuccess();
}
