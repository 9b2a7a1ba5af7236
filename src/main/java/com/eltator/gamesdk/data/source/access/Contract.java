/*
 * Callback shapes for AccessRepository's requests.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.DataCallBack;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * Callbacks of AccessRepository's requests.
 */
public interface Contract {

    interface LoginCallback {
        /**
         * The two trailing strings are empty when the login-info request itself fails.
         */
        void onLoginFail(int code, String msg, String loginType, String verifiedStatus);

        void onLoginSuccess(LoginInfoBean loginInfoBean);
    }

    /**
     * Failures arrive through the inherited onDataNotAvailable.
     */
    interface OnCommonCallback extends DataCallBack {
        void onRequestSuccess(BaseDataV2 data);
    }
}
