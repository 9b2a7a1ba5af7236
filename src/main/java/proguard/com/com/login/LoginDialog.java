/*
 * A dialog that cannot be cancelled keeps a stack of login views in its root frame and shows only
 * the top one. The views post LoginEvents on the EventBus. onEventMainThread pushes a view for
 * codes 11 to 13, sends a phone code for 15, opens the reset page for 16, steps back for 19,
 * starts over for 21 and closes for 1. A phone-code login goes through sendCode and codeView, and
 * a success ends in TwLoginManager.onLoginSuccess.
 */
package proguard.com.com.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ui.TwLoginManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

import proguard.com.com.login.eltator.view.com.OneLoginView;
import proguard.com.com.login.eltator.view.com.PhoneLoginView;
import proguard.com.com.login.eltator.view.com.RegisterView;
import proguard.com.com.login.tanwan.view.com.AccountLoginView;
import proguard.com.com.login.tanwan.view.com.FastLoginView;
import proguard.com.com.tanwan6.LoadingDialog;

/** The login dialog (tag "logindialog"): a stack of login views driven by the LoginEvents they post. */
public class LoginDialog extends BaseDialogFragment {

    /**
     * Holds views in the order they were pushed: the last is on screen, and the ones below are
     * kept so back (19) can return to them.
     */
    private final List<View> stack = new ArrayList<>();
    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps do not close it; event code 1 or TwLoginManager's
        // handleLoginSuccess dismisses it.
        setCancelable(false);
        // Registered here and unregistered in onDestroy, so the subscription ends when the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    @Override
    public void initView(View view) {
        container = (FrameLayout) view;
        // Clears views from an earlier view creation so the stack matches what showFirst puts on
        // screen.
        stack.clear();
        showFirst();
    }

    @Override
    public void onStart() {
        super.onStart();
        float dp = getResources().getDisplayMetrics().density;
        // Sized in dp each time the dialog starts; at density 2 the window is 720 by 640 pixels.
        getDialog().getWindow().setLayout((int) (360 * dp), (int) (320 * dp));
    }

    /** Saved accounts open on the fast view, else the switch's view: 2 one-click (over phone), 3 account, 4 register, else phone. */
    private void showFirst() {
        Activity activity = getActivity();
        List<LoginInfo> infos = LoginInfoUtils.getLoginInfos(activity);
        if (!infos.isEmpty()) {
            push(new FastLoginView(activity, infos));
        } else {
            String type = TwConnectSDK.getInstance().getLoginType();
            push("3".equals(type) ? new AccountLoginView(activity, infos) : "4".equals(type) ? new RegisterView(activity) : new PhoneLoginView(activity));
            // For type "2" the phone view sits under the one-click view, so back (19) from
            // one-click leads to the phone view.
            if ("2".equals(type)) {
                push(new OneLoginView(activity, false));
            }
        }
    }

    private void push(View view) {
        stack.add(view);
        // Only the top view is attached; the views below stay in the list, detached, with their
        // state kept.
        container.removeAllViews();
        container.addView(view);
    }

    public void onEventMainThread(LoginEvent event) {
        Activity activity = getActivity();
        // Events can arrive after the fragment is detached; with no activity, none are handled.
        if (activity == null) {
            return;
        }
        // Codes not listed here are ignored.
        switch (event.getCode()) {
            case 1:
                dismissAllowingStateLoss();
                break;
            case 11:
                push(new PhoneLoginView(activity));
                break;
            case 12:
                push(new AccountLoginView(activity, LoginInfoUtils.getLoginInfos(activity)));
                break;
            case 13:
                push(new RegisterView(activity));
                break;
            case 15:
                sendCode(event.getMsg());
                break;
            case 16:
                // The account name is URL-encoded into the query, so "a b" becomes "a+b".
                startActivity(new Intent(activity, TwWebReActivity.class).putExtra("pay_url",
                        BaseService.getBaseUrl() + LoginRequest.RESET_PAGE + "?uname=" + URLEncoder.encode(event.getMsg())));
                break;
            case 19:
                // With a single view there is nothing to go back to, so 19 is ignored.
                if (stack.size() > 1) {
                    stack.remove(stack.size() - 1);
                    // The new top is removed and then pushed again so push re-attaches it; for
                    // example, [Phone, Account] becomes [Phone] with Phone shown.
                    push(stack.remove(stack.size() - 1));
                }
                break;
            case 21:
                // Starting over rebuilds the first view from the saved accounts and the login type
                // as they are now.
                stack.clear();
                showFirst();
                break;
        }
    }

    /** The server sends the phone a code; the code view logs in with it. */
    private void sendCode(final String phone) {
        // A loading dialog that cannot be cancelled covers the request, and both callbacks hide
        // it.
        LoadingDialog.showLoading(getActivity(), "请求中...", false);
        LoginRequest.post(LoginRequest.SEND_CODE, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                LoadingDialog.dismissLoading();
                // The answer can come after the dialog has closed; then no code view is pushed.
                if (getActivity() != null) {
                    push(codeView(phone));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LoadingDialog.dismissLoading();
                ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
            }
        }, "phone", phone);
    }

    private View codeView(final String phone) {
        final Activity activity = getActivity();
        View view = View.inflate(activity, TwUtils.addRInfo(activity, "layout", "eltator_view_phone_code"), null);
        // Ids are looked up by name through TwUtils.addRInfo, so they must exist in
        // eltator_view_phone_code.
        final EditText codeEdit = view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_phone_code_ev"));
        Button loginButton = view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_phone_code_btn"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read and trimmed only when the button is tapped, so spaces around it
                // are not sent to the server.
                LoadingDialog.showLoading(activity, "登陆中...", false);
                LoginRequest.post(LoginRequest.PHONE_LOGIN, new BaseService.Result() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        LoadingDialog.dismissLoading();
                        // The response is parsed into a LoginInfoBean, and onLoginSuccess saves
                        // the account and closes this dialog through handleLoginSuccess.
                        TwLoginManager.getInstance().onLoginSuccess(activity, JsonUtils.fromJson(json.toString(), LoginInfoBean.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.toastShow(activity, "错误码：" + code + "  " + msg);
                    }
                }, "phone", phone, "code", codeEdit.getText().toString().trim());
            }
        });
        return view;
    }
}
