/*
 * Shows the account registration screen. While it is built, it asks the presenter for a suggested
 * account and password, which arrive in onFastRegisterResult and fill the fields; the refresh icon
 * asks again. A register tap needs the agreement box ticked and both fields filled, may run a
 * verification dialog, then shows a loading dialog and calls presenter.register. Each of the three
 * result methods dismisses that loading dialog. On success it stores the session flags, posts code
 * 1 and logs in with the same credentials; a failure shows an error dialog, and a fetch failure
 * shows a toast.
 */
package proguard.com.com.login.eltator.view.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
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

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import proguard.com.com.tanwan1.tanwan.AccountManager;
import proguard.com.com.tanwan1.tanwan.VerificationDialog;
import proguard.com.com.tanwan1.tanwan.tanwan8.proguard.RegisterPresenter;
import proguard.com.com.tanwan5.AgreementText;
import proguard.com.com.tanwan6.LoadingDialog;

public class RegisterView extends FrameLayout implements View.OnClickListener {

    public RegisterPresenter presenter;

    public EditText accountEdit;
    public CheckBox pwdToggleCheck;
    public CustomEditText passwordEdit;
    public Button registerButton;
    public ImageView refreshImage;

    public TextView agreementText;
    public CheckBox agreeCheckBox;

    public RelativeLayout agreementLayout;


    public View rootView;
    /**
     * Assigned only after initViews returns, so code inside initViews must not use it.
     */
    public WeakReference<Activity> activityRef;

    public RegisterView(@NonNull Activity activity) {
        super(activity);
        initViews(activity);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Ticked shows the password as plain text and unticked masks it; the cursor is then moved to
     * the end so it does not jump when the display mode changes.
     */
    private void setupPwdToggle() {
        pwdToggleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    //设置为明文
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEdit.setSelection(passwordEdit.length());
            }
        });
    }

    private void initViews(Context context) {
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_register"), this);
        pwdToggleCheck = (CheckBox) StringHelper.findViewByContext(context, "id", "eltator_account_register_cb_pwd_hide_show", rootView);
        passwordEdit = (CustomEditText) StringHelper.findViewByContext(context, "id", "eltator_account_register_password", rootView);
        accountEdit = (EditText) StringHelper.findViewByContext(context, "id", "eltator_account_register_ev", rootView);
        registerButton = (Button) StringHelper.findViewByContext(context, "id", "eltator_account_register_btn", rootView);
        registerButton.setOnClickListener(this);
        refreshImage = (ImageView)StringHelper.findViewByContext(context, "id", "eltator_account_register_refresh", rootView);
        refreshImage.setOnClickListener(this);

        presenter = new RegisterPresenter(RegisterView.this);

        // The suggested credentials are requested during construction, before the agreement views
        // below are bound; the result only touches accountEdit and passwordEdit.
        presenter.fastRegister();

        agreementLayout = (RelativeLayout)StringHelper.findViewByContext(context, "id", "eltator_rl_accept_agreement", rootView);
        agreementLayout.setOnClickListener(this);

        agreeCheckBox = (CheckBox) StringHelper.findViewByContext(context, "id", "eltator_cb_accept_agreement", rootView);
        agreementText = (TextView) StringHelper.findViewByContext(context, "id", "eltator_tv_agreement_text", rootView);
        // Gives the agreement label its text and behaviour through AgreementText.
        AgreementText.bind(getContext(), agreementText);

        setupPwdToggle();
    }



    public void onRequestFailed(int code, String result) {
        LoadingDialog.dismissLoading();
        // Shows the server message as a toast, with no dialog, unlike onRegisterFailed.
        ToastUtils.toastShow(getContext(), result);
    }

    public void onRegisterSuccess(RegisterBean registerBean) {
        LoadingDialog.dismissLoading();
        SPUtils.put(getContext(), "isautologin", true);
        SPUtils.put(getContext(), "savepsd", true);
        // Saves the session id returned by the server, together with the auto-login and
        // save-password flags.
        SPUtils.put(getContext(), "sessionid", registerBean.getSessionId());
        // The password is read from the field at the time of success, so the value the user sees
        // on screen is the one reported and used to log in.
        LogReportUtils.getDefault().onRegisterReport(registerBean.getData().getUname(), passwordEdit.getText().toString());
        // Code 1 is the same code OneLoginView posts with "dismiss", here with an empty message.
        EventBus.getDefault().post(new LoginEvent("", 1));

        // The new account is logged in straight away with the username the server returned and the
        // password from the field.
        AccountManager.getInstance().login(getContext(), registerBean.getData().getUname(),
                passwordEdit.getText().toString(), true, "1");
    }

    public void onRegisterFailed(int code, String result) {
        LoadingDialog.dismissLoading();
        // The dialog needs the activity's FragmentManager, so it is shown only while the activity
        // is alive and not finishing.
        if(activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Builds three lines: the fixed notice, "错误码：" followed by the code, then the server text;
        // for example, code 1002 gives a second line of "错误码：1002".
        String content = "亲爱的玩家，您好！注册异常，如有需要请联系客服" + "\n" + "错误码：" + code + "\n" + result;
        TwCommomDialog dialog = new TwCommomDialog();
        dialog.setContent(content)
                .setDiaCancelable(true)
                .setShowOneBtn(true)
                .setLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                })
                .show(activityRef.get().getFragmentManager(), "onAuthResult");
    }

    public void onFastRegisterResult(FastRegisterBean fastRegisterBean) {
        // A result without data leaves both fields as they were.
        if(fastRegisterBean.getData() != null) {
            accountEdit.setText(fastRegisterBean.getData().getUname());
            passwordEdit.setText(fastRegisterBean.getData().getPwd());
        }
    }

    @Override
    public void onClick(View view) {
        if(view == registerButton) {
            // The agreement box is checked before empty fields; with both fields empty and the box
            // unticked, only the agreement toast appears.
            if(!agreeCheckBox.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            }
            if(TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
                ToastUtils.toastShow(getContext(), "账号或密码为空");
                return;
            }
            // When verification is required, the loading dialog and the register request start
            // only in onVerified; a failed check leaves the screen untouched.
            if(TwConnectSDK.getInstance().isNeedVerification()) {

                VerificationDialog dialog = new VerificationDialog(activityRef.get(), new VerificationDialog.VerifyCallback() {
                    @Override
                    public void onVerified() {
                        LoadingDialog.showLoading(activityRef.get(), "请求中...", false);
                        presenter.register(accountEdit.getText().toString(), passwordEdit.getText().toString());
                    }

                    @Override
                    public void onVerifyFailed() {

                    }
                });
                dialog.startVerification();

            } else {
                LoadingDialog.showLoading(activityRef.get(), "请求中...", false);
                presenter.register(accountEdit.getText().toString(), passwordEdit.getText().toString());
            }
        } else if(refreshImage == view) {
            // Requests new suggested credentials, which replace whatever is in both fields when
            // the result arrives.
            presenter.fastRegister();
        }  else if(view == agreementLayout) {
            // Tapping anywhere on the agreement row flips the box.
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        }
    }

}
