/*
 * Logs in a saved Access through the account-login path, sending its stored user name and
 * password. The answer is sorted for FastLoginView the same way the account presenter sorts its
 * own: a response with a dialog goes to showLoginError, one without to onLoginSuccess. Failures
 * split by the sign of the code.
 */
package proguard.com.com.login.tanwan.presenter.proguard;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;

import org.json.JSONObject;

import proguard.com.com.login.LoginRequest;
import proguard.com.com.login.tanwan.view.com.FastLoginView;

public class FastLoginPresenter {

    private final FastLoginView view;

    public FastLoginPresenter(FastLoginView view) {
        this.view = view;
    }

    public void login(Access access) {
        LoginRequest.post(LoginRequest.ACCOUNT_LOGIN, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                LoginInfoBean bean = JsonUtils.fromJson(json.toString(), LoginInfoBean.class);
                // A response that carries a dialog is shown as a refusal even when the rest of the
                // data is present.
                if (bean.getData().getDialog() != null) {
                    view.showLoginError(bean.getData().getDialog());
                } else {
                    view.onLoginSuccess(bean);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Negative codes go to showAuthErrorDialog and zero or positive ones to
                // onLoginError; for example, -2 opens the auth dialog and 1001 shows the login
                // error.
                if (code < 0) {
                    view.showAuthErrorDialog(code, msg);
                } else {
                    view.onLoginError(code, msg);
                }
            }
        }, "uname", access.getUserName(), "pwd", access.getPassword());
    }
}
