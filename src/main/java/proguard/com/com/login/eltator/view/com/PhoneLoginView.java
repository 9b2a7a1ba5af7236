/*
 * Shows the phone-number login screen and forwards the user's choice to the rest of the login flow
 * as EventBus LoginEvents rather than direct calls. initViews inflates the layout, binds each
 * control to this click handler and hides the register entry when the cached config says so. A
 * login tap checks the number format and then the agreement box. It may then run a verification
 * dialog, and finally posts the phone number with code 15. Other taps post account-login (12) or
 * register (13) events, or toggle the agreement box.
 */
package proguard.com.com.login.eltator.view.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringHelper;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import proguard.com.com.tanwan1.tanwan.VerificationDialog;
import proguard.com.com.tanwan1.tanwan.tanwan8.proguard.PhoneLoginPresenter;
import proguard.com.com.tanwan5.AgreementText;

public class PhoneLoginView extends FrameLayout implements View.OnClickListener{

    public PhoneLoginPresenter presenter;
    public LinearLayout accountLoginLayout;
    public LinearLayout registerLayout;
    public Button loginButton;

    public EditText phoneEdit;

    public TextView agreementText;
    public CheckBox agreeCheckBox;

    public RelativeLayout agreementLayout;

    public View rootView;
    public Context context;
    /**
     * Weak so the view does not keep the activity alive; showVerification passes get() to the
     * dialog.
     */
    public WeakReference<Activity> activityRef;

    public PhoneLoginView(@NonNull Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        // get() is non-null here, because the constructor argument still holds the activity.
        initViews(activityRef.get());
    }


    /**
     * Posts the phone event only from onVerified; a failed check posts nothing, and the user stays
     * on this screen.
     */
    private void showVerification() {
        VerificationDialog dialog = new VerificationDialog(activityRef.get(), new VerificationDialog.VerifyCallback() {
            @Override
            public void onVerified() {
                // The number is read when verification finishes, not when login was tapped.
                EventBus.getDefault().post(new LoginEvent(phoneEdit.getText().toString(), 15));
            }

            @Override
            public void onVerifyFailed() {
            }
        });
        dialog.startVerification();
    }

    private void initViews(Context context) {
        this.context = context;
        presenter = new PhoneLoginPresenter(this);
        // The layout id is resolved by name at runtime, and the returned root is used for every
        // view lookup below.
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_phone"), this);
        phoneEdit = (EditText) StringHelper.findViewByContext(context, "id", "eltator_phone_login_ev_phone", rootView);

        phoneEdit.setOnClickListener(this);

        agreeCheckBox = (CheckBox) StringHelper.findViewByContext(context, "id", "eltator_cb_accept_agreement", rootView);
        agreeCheckBox.setOnClickListener(this);

        loginButton = (Button) StringHelper.findViewByContext(context, "id", "eltator_phone_login_btn_next", rootView);
        loginButton.setOnClickListener(this);

        accountLoginLayout = (LinearLayout)StringHelper.findViewByContext(context, "id", "eltator_ll_account_login", rootView);
        accountLoginLayout.setOnClickListener(this);

        registerLayout = (LinearLayout)StringHelper.findViewByContext(context, "id", "tanwna_ll_register", rootView);
        registerLayout.setOnClickListener(this);

        agreementLayout = (RelativeLayout)StringHelper.findViewByContext(context, "id", "eltator_rl_accept_agreement", rootView);
        agreementLayout.setOnClickListener(this);

        agreementText = (TextView) StringHelper.findViewByContext(context, "id", "eltator_tv_agreement_text", rootView);
        agreeCheckBox = (CheckBox) StringHelper.findViewByContext(context, "id", "eltator_cb_accept_agreement", rootView);

        // Gives the agreement label its text and behaviour through AgreementText.
        AgreementText.bind(getContext(), agreementText);

        // Each level is null-checked, so a missing or unparsable config leaves the register entry
        // visible.
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(context, "INITLOGINDATA", ""),
                InitBean.class);
        if(initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null) {
            //如果注册隐藏
            if(initBean.getData().getUiConfig().getRegHidden() == 1) {
                registerLayout.setVisibility(GONE);
            }
        }
    }



    @Override
    public void onClick(View view) {
        // Checks run in order: number format first, then agreement; for example, a valid number
        // with the box unticked shows only the agreement toast.
        if(view == loginButton) {
            if(!TwUtils.isMobileNumber(phoneEdit.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入正确手机号码");
                return;
            }
            if(!agreeCheckBox.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            }
            // Whether the verification dialog runs first is decided by TwConnectSDK; either path
            // ends in the same ("<number>", 15) event.
            if(TwConnectSDK.getInstance().isNeedVerification()) {
                showVerification();
            } else {
                EventBus.getDefault().post(new LoginEvent(phoneEdit.getText().toString(), 15));
            }
        } else if(view == accountLoginLayout) {
            EventBus.getDefault().post(new LoginEvent("account login", 12));
        } else if(view == registerLayout) {
            EventBus.getDefault().post(new LoginEvent("register", 13));
        } else if(view == agreementLayout) {
            // Tapping anywhere on the agreement row flips the box, so the row works as the box's
            // label.
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        }
    }


}
