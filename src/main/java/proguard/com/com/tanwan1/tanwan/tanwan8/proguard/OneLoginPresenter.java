/*
 * Posts a one-login token through LoginRequest and reports back to the view. A success is parsed
 * into a LoginInfoBean and passed to onLoginSuccess. A failure passes the server's code and result
 * to onLoginFailed.
 */
package proguard.com.com.tanwan1.tanwan.tanwan8.proguard;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;

import org.json.JSONObject;

import proguard.com.com.login.LoginRequest;
import proguard.com.com.login.eltator.view.com.OneLoginView;

public class OneLoginPresenter {

    private final OneLoginView view;

    public OneLoginPresenter(OneLoginView view) {
        this.view = view;
    }

    /**
     * Only token is sent. code and msg are kept for the failure callback, which hands them to the
     * view after the server's own failure code and text.
     */
    public void oneLogin(final String code, final String msg, String token) {
        LoginRequest.post(LoginRequest.ONE_LOGIN, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                view.onLoginSuccess(JsonUtils.fromJson(json.toString(), LoginInfoBean.class));
            }

            @Override
            public void onFail(int failCode, String result) {
                view.onLoginFailed(failCode, result, code, msg);
            }
        }, "token", token);
    }
}
