/*
 * Account-and-password login screen, built as a FrameLayout that inflates its layout and finds
 * each child view by resource name at runtime. The constructor stores the saved login list and
 * prefills both fields from the most recent entry. A dropdown popup over that same list lets the
 * user pick or delete saved accounts. A login click needs non-empty fields and a checked agreement
 * box, may pass through a verification dialog, then shows a loading dialog and hands the trimmed
 * input to the presenter. showLoginError and onLoginSuccess are the view's entry points for
 * results, and each hides the loading dialog.
 */
package proguard.com.com.login.tanwan.view.com;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringHelper;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

import proguard.com.com.login.tanwan.LoginErrorDialog;
import proguard.com.com.login.tanwan.LoginManager;
import proguard.com.com.login.tanwan.VerificationDialog;
import proguard.com.com.login.tanwan.presenter.proguard.AccountLoginPresenter;
import proguard.com.com.popup.AccountDropdownPopup;
import proguard.com.com.agreement.AgreementText;
import proguard.com.com.loading.LoadingDialog;

public class AccountLoginView extends BaseLoginView implements View.OnClickListener {
    public CheckBox pwdHideCheckBox;
    public EditText accountEditText;
    public CustomEditText pwdEditText;
    public ImageView moreImage;//更多，账号
    /**
     * Rebuilt each time the dropdown opens; the popup's listener callbacks read this field to
     * dismiss the current popup.
     */
    public AccountDropdownPopup accountDropdown;

    public Button loginButton;
    public View rootView;// inflate success,the root layout

    public PercentRelativeLayout accountLayout;//监听dropdown的宽度

    //presenter
    public AccountLoginPresenter presenter;

    public TextView resetPwdText;//忘记密码

    /**
     * Credentials of the prefilled or last picked saved account, set in initViews and on dropdown
     * selection, never from typed input.
     */
    public Access access;

    /**
     * Saved logins handed in by the creator; when null or empty there is no prefill and the
     * dropdown never opens.
     */
    public List<LoginInfo> loginInfos;

    //协议
    public RelativeLayout agreementLayout;
    public CheckBox agreementCheckBox;
    public TextView agreementText;


    /**
     * loginInfos must be assigned before initViews, because initViews reads it for the prefill;
     * super(context) keeps the activity in the weak reference behind getActivityReference.
     */
    public AccountLoginView(Activity context, List<LoginInfo> infos) {
        super(context);
        this.loginInfos = infos;
        initViews(context);
    }

    /**
     * 填入账号密码
     */
    private synchronized void fillAccount(String username, String password) {
        accountEditText.setText(username);
        pwdEditText.setText(password);

        // Moves each cursor to the end of its field, so typing continues after the filled text
        // instead of before it.
        accountEditText.setSelection(accountEditText.getText().length());
        pwdEditText.setSelection(pwdEditText.getText().length());
    }

    private void bindPasswordToggle() {
        pwdHideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the password.
                pwdEditText.setSelection(pwdEditText.length());
            }
        });
    }

    private void initViews(Context context) {
        // The layout id is resolved by name, and the layout is inflated with this view as parent
        // and attached, so rootView is this view itself.
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_account"), this);

        pwdHideCheckBox = (CheckBox) StringHelper.findViewByContext(context, "id", "eltator_account_login_cb_pwd_hide_show", rootView);//显示密码

        pwdEditText = (CustomEditText) StringHelper.findViewByContext(context, "id", "eltator_account_login_ev_pwd", rootView);
        accountEditText = (EditText) StringHelper.findViewByContext(context, "id", "eltator_account_login_ev", rootView);

        loginButton = (Button) StringHelper.findViewByContext(context, "id", "eltator_phone_login_btn", rootView);
        loginButton.setOnClickListener(this);

        accountLayout = (PercentRelativeLayout) StringHelper.findViewByContext(context, "id", "eltator_account_login_ll_v1", rootView);
        moreImage = (ImageView) StringHelper.findViewByContext(context, "id", "eltator_account_login_more", rootView);
        moreImage.setOnClickListener(this);

        resetPwdText = (TextView) StringHelper.findViewByContext(context, "id", "eltator_account_login_tv_reset_pwd", rootView);
        resetPwdText.setOnClickListener(this);

        // The presenter receives this view; it is created after the lookups above so the views
        // already exist.
        presenter = new AccountLoginPresenter(this);

        agreementLayout = (RelativeLayout) StringHelper.findViewByContext(context, "id", "eltator_rl_accept_agreement", rootView);
        agreementLayout.setOnClickListener(this);
        agreementCheckBox = (CheckBox) StringHelper.findViewByContext(context, "id", "eltator_cb_accept_agreement", rootView);
        agreementText = (TextView) StringHelper.findViewByContext(context, "id", "eltator_tv_agreement_text", rootView);
        AgreementText.init(getContext(), agreementText);

        // Prefill runs only when at least one saved login exists.
        if (loginInfos != null && loginInfos.size() > 0) {//默认填入最近登录的账号
            // getLastLoginInfo chooses the entry to show; its username and password fill both
            // fields and seed access.
            LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), loginInfos);
            fillAccount(loginInfo.getU(), loginInfo.getP());
            access = new Access();
            access.setPassword(loginInfo.getP());
            access.setUserName(loginInfo.getU());
        }

        // The toggle is bound last, once pwdHideCheckBox and pwdEditText have been found.
        bindPasswordToggle();
    }

    @Override
    public void onClick(View v) {
        // click login
        if (loginButton == v) {
            // The empty-field check runs before the agreement check, so with an empty field only
            // the empty-field toast is shown.
            if (TextUtils.isEmpty(pwdEditText.getText()) || TextUtils.isEmpty(accountEditText.getText())) {
                ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
            } else if (!agreementCheckBox.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            } else {
                attemptLogin();
            }
        } else if (moreImage == v) {// click dropdown
            showAccountDropdown();
        } else if (v == resetPwdText) {//忘记密码
            if (TextUtils.isEmpty(accountEditText.getText())) {
                ToastUtils.toastShow(getContext(), "账号为空~");
            } else {
                // A password reset is requested by posting a LoginEvent carrying the typed account
                // and code 16 on the default EventBus.
                EventBus.getDefault().post(new LoginEvent(accountEditText.getText().toString(), 16));
            }
        } else if (v == agreementLayout) {//协议框点击
            // Tapping anywhere on the agreement row flips the checkbox.
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }

    private void attemptLogin() {
        // Here TwConnectSDK decides whether to verify, unlike FastLoginView, which reads the
        // stored init config; on a failed verification nothing happens and no loading dialog
        // appears.
        if (TwConnectSDK.getInstance().isNeedVerification()) {
            new VerificationDialog(getActivityReference(), new VerificationDialog.VerifyCallback() {
                @Override
                public void onVerifySuccess() {
                    doLogin();
                }

                @Override
                public void onVerifyFailed() {

                }
            }).start();
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        LoadingDialog.showLoading(getActivityReference(), "登陆中...", false);
        // Both values are trimmed before sending, so " user1 " goes out as "user1" while the
        // fields keep the raw text.
        presenter.login(accountEditText.getText().toString().trim(), pwdEditText.getText().toString().trim());
    }

    public void showAccountDropdown() {
        // The dropdown opens only when there is at least one saved login.
        if (loginInfos != null && loginInfos.size() > 0) {
            // The popup takes the current account text and its size from accountLayout: the same
            // width and 2.5 times the height, so a 120px row gives 300px, and a 121px row gives
            // 302 because the int cast truncates.
            accountDropdown = new AccountDropdownPopup(getContext(), loginInfos, new AccountDropdownPopup.DropdownListener() {
                @Override
                public void onAccountSelected(String userName, String password) {
                    TwLogUtils.i(userName);
                    accountDropdown.dismiss();

                    fillAccount(userName, password);
                    // Picking an account replaces access with the chosen pair.
                    access = new Access(userName, password);
                }

                //删除一个
                @Override
                public void onAccountDeleted(String userName) {
                    //账户删除空了
                    if (loginInfos.size() == 0) {
                        // The list that is checked is the same instance handed to the popup; when
                        // it is empty, the popup closes and both fields are cleared.
                        accountDropdown.dismiss();
                        fillAccount("", "");

                    } else if (userName.equals(accountEditText.getText().toString().trim())) {//当删除当前展示的时候，重新填充账号密码
                        // If the deleted name matches the account field, the first remaining entry
                        // is filled in its place.
                        LoginInfo loginInfo = loginInfos.get(0);
                        fillAccount(loginInfo.getU(), loginInfo.getP());
                    }

                }
            }, accountEditText.getText().toString(), accountLayout.getWidth(), (int) (accountLayout.getHeight() * 2.5));
            // The popup is anchored directly below accountLayout.
            accountDropdown.showAsDropDown(accountLayout);
        }
    }

    public void showLoginError(LoginInfoBean.Data.Dialog dialog) {
        // The loading dialog is hidden before the error dialog appears.
        LoadingDialog.hideLoading();
        LoginErrorDialog errorDialog = new LoginErrorDialog();
        // The error dialog gets the trimmed field contents together with the server-supplied
        // dialog data.
        errorDialog.setLoginData(accountEditText.getText().toString().trim(), pwdEditText.getText().toString().trim(), dialog);
        errorDialog.show(getActivityReference(), "LoginErrorHandleDialog");
    }

    @Override
    public void onLoginSuccess(LoginInfoBean info) {
        // The base handler runs first: it hides loading, saves the login locally, sets the session
        // info and logs analytics.
        super.onLoginSuccess(info);
        // Skipped when the activity has already been collected.
        if (getActivityReference() != null) {
            SPUtils.put(getActivityReference(), "isautologin", true);
            SPUtils.put(getActivityReference(), "savepsd", true);
            // The username and password passed on come from the server response, not from the
            // input fields.
            LoginManager.getInstance().handleLoginSuccess(getActivityReference(), info.getData().getUname(), info.getData().getPwd(), true, "1", info.getData().getCancelResetLogin(), info.getData().getCancelResetMsg(), info.getData().isFcm());
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Only logs the aggregated visibility, after the framework handling.
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
    }
}
