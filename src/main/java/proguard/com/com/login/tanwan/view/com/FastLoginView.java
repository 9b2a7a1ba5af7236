/*
 * One-tap login screen that shows a single saved account instead of input fields and logs in with
 * that account's stored credentials. initViews inflates the layout, wires clicks and creates the
 * presenter, and when a login list was given it selects the most recent entry. fillAccount is the
 * single place that updates the shown name, the access pair and the last-login tip together. The
 * account row opens a dropdown to pick or delete saved accounts. A login click may pass through a
 * verification dialog before the presenter receives access.
 */
package proguard.com.com.login.tanwan.view.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringHelper;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

import proguard.com.com.login.tanwan.LoginErrorDialog;
import proguard.com.com.login.tanwan.LoginManager;
import proguard.com.com.login.tanwan.VerificationDialog;
import proguard.com.com.login.tanwan.presenter.proguard.FastLoginPresenter;
import proguard.com.com.popup.AccountDropdownPopup;
import proguard.com.com.agreement.AgreementText;
import proguard.com.com.loading.LoadingDialog;

public class FastLoginView extends BaseLoginView implements View.OnClickListener {


    /**
     * Set by the cast in initViews, so every constructor needs an Activity context.
     */
    public Activity activity;
    public View rootView;// inflate success,the root layout

    public ImageView moreImage;//更多，账号//account list
    public AccountDropdownPopup accountDropdown;

    public TextView selectedAccountText;

    public Button loginButton;

    public TextView chooseMoreText;//change account type

    public List<LoginInfo> loginInfos;

    public PercentRelativeLayout accountLayout;//账号区域  监听dropdown的宽度

    public TextView lastLoginTip;//当前账号是上次登录的

    public FastLoginPresenter presenter;

    /**
     * The pair sent to the presenter at login; it stays null until fillAccount runs, which
     * attemptLogin checks.
     */
    public Access access;

    //协议
    public RelativeLayout agreementLayout;
    public CheckBox agreementCheckBox;
    public TextView agreementText;

    public String lastLoginUser;//上次登录成功的userName

    /**
     * Only this constructor sets loginInfos before initViews, so only it prefills an account; the
     * others leave the list null and show none.
     */
    public FastLoginView(Activity context, List<LoginInfo> infos) {
        super(context);
        this.loginInfos = infos;
        initViews(context);
    }

    public FastLoginView(@NonNull Activity context) {
        super(context);
        initViews(context);
    }

    public FastLoginView(@NonNull Activity context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FastLoginView(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public FastLoginView(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    public void initViews(Context context) {
        this.activity = (Activity) context;

        // Inflated with this view as parent and attached, so rootView is this view.
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_account_fast_login"), this);

        //显示账号下拉
        moreImage = (ImageView) StringHelper.findViewByContext(context, "id", "eltator_fast_login_more", rootView);
        //登录按钮
        loginButton = (Button) StringHelper.findViewByContext(context, "id", "eltator_fast_login_btn", rootView);
        //选择更多方式登录
        chooseMoreText = (TextView) StringHelper.findViewByContext(context, "id", "eltator_fast_login_tv_more_choose", rootView);
        //账号  显示区域
        accountLayout = (PercentRelativeLayout) StringHelper.findViewByContext(context, "id", "eltator_fast_login_ll_v1", rootView);
        //显示当前选择账号
        selectedAccountText = (TextView) StringHelper.findViewByContext(context, "id", "eltator_fast_login_tv_selected", rootView);
        //上次登录
        lastLoginTip = (TextView) StringHelper.findViewByContext(context, "id", "eltator_tv_last_login_tip", rootView);
        //用户及隐私协议显示区域
        agreementLayout = (RelativeLayout) StringHelper.findViewByContext(context, "id", "eltator_rl_accept_agreement", rootView);

        loginButton.setOnClickListener(this);
        chooseMoreText.setOnClickListener(this);
        // Tapping the whole account row opens the dropdown.
        accountLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);

        //协议
        agreementCheckBox = (CheckBox) StringHelper.findViewByContext(context, "id", "eltator_cb_accept_agreement", rootView);
        agreementText = (TextView) StringHelper.findViewByContext(context, "id", "eltator_tv_agreement_text", rootView);
        AgreementText.init(getContext(), agreementText);

        presenter = new FastLoginPresenter(this);

        // lastLoginUser is set before fillAccount, so the tip appears for the prefilled account.
        if (loginInfos != null) {
            //最后一次登录的账号展示--上次登录成功的账号
            LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(context, loginInfos);
            lastLoginUser = loginInfo.getU();
            fillAccount(loginInfo.getU(), loginInfo.getP());
        }

    }

    private void fillAccount(String userName, String pwd) {
        selectedAccountText.setText(userName);

        //封装当前选择实体
        access = new Access();
        access.setUserName(userName);
        access.setPassword(pwd);

        //判断是否当前展示的为上次登录
        if (userName.equals(lastLoginUser)) {
            lastLoginTip.setVisibility(View.VISIBLE);
        } else {
            lastLoginTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the row and the arrow open the dropdown.
        if (v == accountLayout || v == moreImage) {
            showAccountDropdown();
        } else if (v == loginButton) {
            attemptLogin();
        } else if (v == chooseMoreText) {
            // Switching to another login type is requested by posting a LoginEvent with code 11 on
            // the default EventBus.
            EventBus.getDefault().post(new LoginEvent("phone login", 11));
        } else if (v == agreementLayout) {//协议框点击
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }

    private void attemptLogin() {
        //检测access非空
        if (access != null) {
            // Here the stored init config decides, through isVerificationNeeded; a failed
            // verification does nothing.
            if (isVerificationNeeded(getContext())) {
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
        } else {
            // With no account selected, only a warning is logged and the user sees nothing.
            TwLogUtils.w("account info is null");
        }
    }

    private void doLogin() {
        LoadingDialog.showLoading(getActivityReference(), "登陆中...", false);
        // The presenter gets the access pair exactly as stored, with no trimming.
        presenter.login(access);
    }

    public void showAccountDropdown() {
        // Logs the row width and 3.5 times its height.
        TwLogUtils.i(accountLayout.getWidth() + "," + (int) (accountLayout.getHeight() * 3.5));
        // The popup is sized from accountLayout: the same width and 2.5 times the height, so an
        // 80px row gives 200px.
        accountDropdown = new AccountDropdownPopup(getContext(), loginInfos, new AccountDropdownPopup.DropdownListener() {

            @Override
            public void onAccountSelected(String userName, String password) {
                TwLogUtils.i(userName);
                accountDropdown.dismiss();

                // fillAccount also rebuilds access and refreshes the last-login tip.
                fillAccount(userName, password);
            }

            //删除一个
            @Override
            public void onAccountDeleted(String userName) {
                //账户删除空了
                if (loginInfos.size() == 0) {
                    accountDropdown.dismiss();
                    // The list is the one handed to the popup; once it is empty, the popup closes
                    // and a LoginEvent with code 21 is posted instead of clearing the display.
                    EventBus.getDefault().post(new LoginEvent("clear stack to reopen", 21));//重开登录框
                } else if (userName.equals(selectedAccountText.getText().toString().trim())) {//当删除当前展示的时候，重新填充账号密码
                    // If the shown account was deleted, the first remaining entry becomes the
                    // selection, which also rebuilds access and the tip.
                    LoginInfo loginInfo = loginInfos.get(0);
                    fillAccount(loginInfo.getU(), loginInfo.getP());
                }
            }
        }, selectedAccountText.getText().toString(), accountLayout.getWidth(), (int) (accountLayout.getHeight() * 2.5));
        accountDropdown.showAsDropDown(accountLayout);
    }

    public void showLoginError(LoginInfoBean.Data.Dialog dialog) {
        LoadingDialog.hideLoading();
        LoginErrorDialog errorDialog = new LoginErrorDialog();
        // The error dialog gets the access pair rather than the displayed text.
        errorDialog.setLoginData(access.getUserName(), access.getPassword(), dialog);
        errorDialog.show(getActivityReference(), "LoginErrorHandleDialog");
    }

    @Override
    public void onLoginSuccess(LoginInfoBean info) {
        // The base handler runs first: it hides loading, saves the login and logs analytics.
        super.onLoginSuccess(info);
        // Skipped when the activity has been collected.
        if (getActivityReference() != null) {
            SPUtils.put(getActivityReference(), "isautologin", true);
            SPUtils.put(getActivityReference(), "savepsd", true);
            // The credentials passed on come from the server response, not from access.
            LoginManager.getInstance().handleLoginSuccess(getActivityReference(), info.getData().getUname(), info.getData().getPwd(), true, "1", info.getData().getCancelResetLogin(), info.getData().getCancelResetMsg(), info.getData().isFcm());
        }
    }

}
