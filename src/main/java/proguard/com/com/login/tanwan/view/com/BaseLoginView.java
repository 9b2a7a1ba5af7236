/*
 * Shared base for the login screens: it holds a weak reference to the hosting activity and
 * supplies common success, error and auth-failure handling. Each result path hides the loading
 * dialog and closes a "login" analytics event through Boom; failures set status false with a
 * "code,msg" message. Only the Activity constructor sets activityRef, and the other constructors
 * leave it null.
 */
package proguard.com.com.login.tanwan.view.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

import proguard.com.com.loading.LoadingDialog;

public abstract class BaseLoginView extends FrameLayout {

    /**
     * Weak, so this view does not keep a finished activity alive.
     */
    public WeakReference<Activity> activityRef;

    public BaseLoginView(@NonNull Context context) {
        super(context);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseLoginView(Activity context) {
        super(context);
        activityRef = new WeakReference<Activity>(context);
    }

    public void onLoginError(int code, String msg) {
        LoadingDialog.hideLoading();
        ToastUtils.toastShow(getContext(), "错误码：" + code + "  " + msg);

        // The message joins code and text with a comma, for example 1001 and "timeout" give
        // "1001,timeout".
        Boom.create("login").status(false).message(code + "," + msg).endEvent();
    }

    public void onLoginSuccess(LoginInfoBean user) {
        LoadingDialog.hideLoading();
        // Saves the server's username and password to the local login list, which the login
        // screens read for prefill.
        LoginInfoUtils.addLoginInfo(getActivityReference(), user.getData().getUname(), user.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), user);
        // The analytics message is the response with its password removed.
        Boom.create("login").message(loginEventMessage(user)).endEvent();
    }

    /** The login analytics event's message: the login answer without the password. */
    public static String loginEventMessage(LoginInfoBean user) {
        // The bean becomes a Gson tree and the pwd key of its data object is dropped, so
        // {"data":{"uname":"u","pwd":"p"}} becomes {"data":{"uname":"u"}}, and other keys pass
        // through unchanged.
        JsonObject event = new Gson().toJsonTree(user).getAsJsonObject();
        event.getAsJsonObject("data").remove("pwd");
        return event.toString();
    }

    public static boolean isVerificationNeeded(Context context) {
        // Stays false when nothing is stored, when parsing yields null, or when passportCheck is
        // anything but 1.
        boolean needed = false;//默认 不走验证
        String initLoginData = (String) SPUtils.get(context, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initLoginData)) {
            InitBean initBean = JsonUtils.fromJson(initLoginData, InitBean.class);
            if (initBean != null) {
                if (initBean.getData().getUiConfig().getPassportCheck() == 1) {//需要验证
                    needed = true;
                }
            }
        }
        return needed;
    }

    public void showAuthErrorDialog(int code, String message) {
        Boom.create("login").status(false).message(code + "," + message).endEvent();
        LoadingDialog.hideLoading();

        // No activity reference, so only a toast is shown.
        if (activityRef == null) {
            ToastUtils.toastShow(getContext(), "context not a activity");
            return;
        } else if (activityRef.get() == null) {
            return;
        }

        String content = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n" +
                "错误码：" + code + "\n" + message;
        // Declared final so the single button's listener can dismiss it; an exception from dismiss
        // is only printed.
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setContent(content)
                .setDiaCancelable(true)
                .setShowOneBtn(true)
                .setLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show(activityRef.get().getFragmentManager(), "onAuthResult");
    }

    /**
     * Returns null once the activity has been collected, which is why onLoginSuccess checks it.
     */
    public Activity getActivityReference() {
        return activityRef.get();
    }
}
