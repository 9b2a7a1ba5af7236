package com.eltator.gamesdk.onelogin;

import com.eltator.gamesdk.utils.LogUtil;

/** What the carrier's one-click login reports: pre-fetch, the auth page's buttons and the token. */
public abstract class AbstractTwOneLoginListener {

    public abstract void onPreGetTokenSuccess(String operator, boolean authPageIn);

    public abstract void onPreGetTokenFail(int code, String msg);

    /** 1 account login, 2 register, 3 phone login, 4 back, 5 close. */
    public abstract void onOperationEvent(int operationEvent);

    public abstract void onRequestTokenSuccess(String code, String msg, String token);

    public void onRequestTokenFail(int code, String msg) {
        LogUtil.e("一键登录取号失败 " + code + " " + msg);
    }

    public abstract void onAuthActivityCreate();
}
