package proguard.com.com.login.tanwan.presenter.proguard;

import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;

import proguard.com.com.login.LoginRequest;
import proguard.com.com.login.tanwan.view.com.FastLoginView;

public class FastLoginPresenter {

    private final FastLoginView view;

    public FastLoginPresenter(FastLoginView view) {
        this.view = view;
    }

    public void login(Access access) {
        LoginRequest.post(LoginRequest.ACCOUNT_LOGIN, new LoginRequest.Result() {
            @Override
            public void onSuccess(String json) {
                LoginInfoBean bean = JsonUtils.fromJson(json, LoginInfoBean.class);
                if (bean.getData().getDialog() != null) {
                    view.showLoginError(bean.getData().getDialog());
                } else {
                    view.onLoginSuccess(bean);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (code < 0) {
                    view.showAuthErrorDialog(code, msg);
                } else {
                    view.onLoginError(code, msg);
                }
            }
        }, "uname", access.getUserName(), "pwd", access.getPassword());
    }
}
