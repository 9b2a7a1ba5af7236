/*
 * Decides whether to prompt the user to bind a phone at a given stage (after login, before or
 * after recharge), using a switch fetched from the server. resetSwitch starts a fetch with the
 * current user's token. On success loadSwitch stores the parsed bean in the shared singleton and
 * passes it to resolveSwitch, which reads the flag for the stage, publishes stage and flag to
 * TwBindPhoneConfig, and asks the plugin to show the bind dialog when the flag is non-zero.
 * resolveSwitch can also be called directly against the last stored bean.
 */
package com.eltator.gamesdk.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.Requests;
import com.eltator.gamesdk.net.model.BindPhoneSwitchBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.ui.TwBindPhoneConfig;

import org.json.JSONObject;

public class BindPhoneManager {

    public static final int TYPE_AFTER_LOGIN = 1;
    public static final int TYPE_BEFORE_RECHARGE = 2;
    public static final int TYPE_AFTER_RECHARGE = 3;
    public static final int TYPE_CLEAR = 4;
    public BindPhoneSwitchBean switchBean;
    public static BindPhoneManager instance;

    public static BindPhoneManager getInstance() {
        if (instance == null) {
            synchronized (BindPhoneManager.class) {
                if (instance == null) {
                    instance = new BindPhoneManager();
                }
            }
        }
        return instance;
    }

    public BindPhoneSwitchBean getSwitchBean() {
        return switchBean;
    }

    public void resetSwitch(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        // TYPE_CLEAR zeroes the cached flags first, so until a fetch succeeds resolveSwitch finds
        // every stage off; a failed fetch leaves them zeroed.
        if (type == TYPE_CLEAR &&
                switchBean != null) {
            switchBean.getData().setAfter_login(0);
            switchBean.getData().setBefore_recharge(0);
            switchBean.getData().setAfter_recharge(0);
        }
        // With no logged-in user or no token, nothing is fetched and the cached bean stays as it
        // is.
        if (TWSDK.getInstance().getUser() != null &&
                !TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
            loadSwitch(activity, type, TWSDK.getInstance().getUser().getToken());
        }
    }

    /** Fetches the user's switch from the server, then asks it for the stage. */
    private void loadSwitch(final Activity activity, final int type, String token) {
        BaseService.post("/sdk/bindphone/switch", Requests.params("token", token), new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                switchBean = JsonUtils.fromJson(json.toString(), BindPhoneSwitchBean.class);
                resolveSwitch(activity, type);
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }



    public int resolveSwitch(Activity activity, int type) {
        if (switchBean == null) {
            return 0;
        }
        int switchStatus = 0;
        // Types without a case, such as TYPE_CLEAR, keep status 0 and so never show the dialog.
        switch (type) {
            case TYPE_AFTER_LOGIN:
                switchStatus = switchBean.getData().getAfter_login();
                break;
            case TYPE_BEFORE_RECHARGE:
                switchStatus = switchBean.getData().getBefore_recharge();
                break;
            case TYPE_AFTER_RECHARGE:
                switchStatus = switchBean.getData().getAfter_recharge();
                break;
        }
        TwBindPhoneConfig.checkType = type;
        // Stored as text, so flag 1 becomes "1"; this is written before the dialog check, even
        // when the flag is 0.
        TwBindPhoneConfig.checkParam = "" + switchStatus;
        tryShowBindPhoneDialog(activity, switchStatus);
        return switchStatus;
    }

    private void tryShowBindPhoneDialog(Activity activity, int switchStatus) {
        if (switchStatus == 0) {
            return;
        }
        SDKPlugin.getInstance().showBindPhoneDialog(activity);
    }
}
