/*
 * Posts a name-and-password login through LoginRequest. On success it parses the JSON into a
 * LoginInfoBean and passes it to TwLoginManager's success handler. On failure it shows a toast
 * with the server's code and message. One instance is created eagerly and reached through
 * getInstance.
 */
package proguard.com.com.tanwan1.tanwan;

import android.app.Activity;
import android.content.Context;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.ui.TwLoginManager;

import org.json.JSONObject;

import proguard.com.com.login.LoginRequest;

/** Logs a just-registered account in with its name and password. */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public void login(final Context context, String uname, String pwd, boolean autoLogin, String loginType) {
        LoginRequest.post(LoginRequest.ACCOUNT_LOGIN, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                // The context is cast to Activity, so callers must pass an Activity.
                TwLoginManager.getInstance().onLoginSuccess((Activity) context, JsonUtils.fromJson(json.toString(), LoginInfoBean.class));
            }

            @Override
            public void onFail(int code, String msg) {
                // Shows the error code and message together in one toast.
                ToastUtils.toastShow(context, "错误码：" + code + "  " + msg);
            }
        }, "uname", uname, "pwd", pwd);
    }
}
