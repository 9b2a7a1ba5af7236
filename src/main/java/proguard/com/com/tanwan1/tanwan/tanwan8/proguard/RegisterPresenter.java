/*
 * Runs the two registration requests for a RegisterView. fastRegister posts FAST_REGISTER with no
 * extra fields and parses the answer as a FastRegisterBean. register posts the account and
 * password and parses a RegisterBean. Each path has its own failure method: onRequestFailed for
 * the fast path and onRegisterFailed for the named one.
 */
package proguard.com.com.tanwan1.tanwan.tanwan8.proguard;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.utils.JsonUtils;

import org.json.JSONObject;

import proguard.com.com.login.LoginRequest;
import proguard.com.com.login.eltator.view.com.RegisterView;

public class RegisterPresenter {

    private final RegisterView view;

    public RegisterPresenter(RegisterView view) {
        this.view = view;
    }

    public void fastRegister() {
        LoginRequest.post(LoginRequest.FAST_REGISTER, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                view.onFastRegisterResult(JsonUtils.fromJson(json.toString(), FastRegisterBean.class));
            }

            @Override
            public void onFail(int code, String msg) {
                view.onRequestFailed(code, msg);
            }
        });
    }

    /**
     * The account is sent under the field name uname, and the password under pwd.
     */
    public void register(String account, String pwd) {
        LoginRequest.post(LoginRequest.REGISTER, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                view.onRegisterSuccess(JsonUtils.fromJson(json.toString(), RegisterBean.class));
            }

            @Override
            public void onFail(int code, String msg) {
                view.onRegisterFailed(code, msg);
            }
        }, "uname", account, "pwd", pwd);
    }
}
