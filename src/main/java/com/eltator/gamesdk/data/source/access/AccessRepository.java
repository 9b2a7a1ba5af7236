/*
 * Singleton issuing the account requests through Requests.post; each reply is parsed into its bean
 * and handed to the caller's Contract callback.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.Requests;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * The account requests of the SDK core: login-info refresh and account deletion.
 */
public class AccessRepository {
    private static final AccessRepository instance = new AccessRepository();

    public static AccessRepository provide() {
        return instance;
    }

    public void loadLoginInfoData(String token, final Contract.LoginCallback callBack) {
        // A failure reaches onLoginFail with empty loginType and verifiedStatus, since this
        // request has neither to report.
        Requests.post("/sdk/login_info", Requests.params("token", token, "uname", TwBaseInfo.gSessionObj.getUname()), LoginInfoBean.class, (code, msg) -> callBack.onLoginFail(code, msg, "", ""), callBack::onLoginSuccess);
    }

    public void deleteAccount(String uid, String sessionid, Contract.OnCommonCallback callBack) {
        // The uid and sessionid passed in replace the session values that Requests.params fills in
        // first.
        Requests.post("/sdk/delete_account", Requests.params("uid", uid, "sessionid", sessionid), BaseDataV2.class, callBack, callBack::onRequestSuccess);
    }
}
