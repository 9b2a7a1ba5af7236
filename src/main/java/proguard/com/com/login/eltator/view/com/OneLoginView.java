/*
 * Runs the phone carrier one-tap login inside a FrameLayout. Each time the view becomes visible
 * and no auth page is open, it reads the cached init config to decide whether registration is
 * hidden. It then installs a listener on the shared one-login helper and requests a token. The
 * listener turns auth-page actions into LoginEvent posts on EventBus and shrinks the "logindialog"
 * fragment's window while the auth activity is created. It restores that window when the user
 * leaves the page, and passes a received token to the presenter. windowWidth and windowHeight are
 * the state shared by the shrink and restore steps, and onLoginSuccess and onLoginFailed take the
 * final login result.
 */
package proguard.com.com.login.eltator.view.com;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import proguard.com.com.tanwan1.tanwan.LoginManager;
import proguard.com.com.tanwan1.tanwan.tanwan8.proguard.OneLoginPresenter;
import proguard.com.com.tanwan6.LoadingDialog;

public class OneLoginView extends FrameLayout {

    /**
     * Weak so the view does not keep the activity alive; callers go through get(), which returns
     * null once the activity is collected.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Taken from the activity once, at construction, and used to look up the fragment tagged
     * "logindialog" for resizing.
     */
    public FragmentManager fragmentManager;

    public OneLoginPresenter presenter;

    /**
     * Becomes true only when the cached config has regHidden == 1, and is never set back to false
     * in this class; it is passed to every requestToken call.
     */
    public boolean hideRegister = false;

    public boolean forceAuth = false;

    /**
     * Window size recorded before the first shrink, with zero meaning not yet recorded; both
     * shrink and restore scale from these values.
     */
    public int windowWidth;

    public int windowHeight;

    /** The auth page is open: set when the token is requested, cleared when the page reports back. */
    public boolean authPageOpen;

    public OneLoginView(@NonNull Activity activity,boolean forceAuth) {
        super(activity);
        this.forceAuth = forceAuth;
        activityRef = new WeakReference<>(activity);
        // get() cannot be null here, because the constructor parameter still holds the activity
        // strongly.
        fragmentManager = activityRef.get().getFragmentManager();
        // The layout id is looked up by name at runtime, and the inflated tree is attached to this
        // view.
        FrameLayout.inflate(activity, TwUtils.addRInfo("layout",
                "eltator_view_phone_one_login"), this);
        presenter = new OneLoginPresenter(this);
    }

    /**
     * Requests the one-tap token; call order matters, because the listener must be installed
     * before requestToken so the callbacks from this request reach this view.
     */
    private void startPreLogin() {
        try {
            // Init data is cached as a JSON string under "INITLOGINDATA"; an empty default skips
            // parsing, and registration stays visible.
            String initBeanStr = (String) SPUtils.get(activityRef.get(), "INITLOGINDATA","");
            if(!TextUtils.isEmpty(initBeanStr)) {
                InitBean initBean = JsonUtils.fromJson(initBeanStr, InitBean.class);
                //如果注册隐藏
                if(initBean != null && initBean.getData().getUiConfig().getRegHidden() == 1) {
                    hideRegister = true;
                }
            }
        } catch (Exception e) {
            // A parse error or a null anywhere in the getData/getUiConfig chain ends up here and
            // leaves hideRegister unchanged.
            e.printStackTrace();
        }

        //设置状态回调
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {
            @Override
            public void onPreGetTokenSuccess(String operator, boolean authPageIn) {
                LogUtil.e("预取号成功 = " + operator + " 是否需要拉起授权 = " + authPageIn);
                //不需要拉起授权页
                if(!authPageIn) {
                    return;
                }
                TwOneLoginManager.getInstance().getHelper().requestToken(OneLoginView.this.activityRef.get(), BaseService.XIEYIHTML,
                        hideRegister, forceAuth);
            }

            @Override
            public void onPreGetTokenFail(int code, String msg) {
                LogUtil.e("预取号失败");
            }

            @Override
            public void onOperationEvent(int operationEvent) {
                // Every page action clears the flag, so the next visibility change can start a new
                // request.
                authPageOpen = false;
                // Maps page actions to event codes: 1→12, 2→13, 3→11 and 4→19, each after
                // restoring the dialog size, while 5 posts "dismiss" with code 1 and leaves the
                // size alone; for example, event 3 restores the size and then posts ("phone
                // login", 11).
                if(operationEvent == 1) {
                    restoreDialogSize();
                    EventBus.getDefault().post(new LoginEvent("account login", 12));
                } else if(operationEvent == 2) {
                    restoreDialogSize();
                    EventBus.getDefault().post(new LoginEvent("account register", 13));
                } else if(operationEvent == 3) {
                    restoreDialogSize();
                    EventBus.getDefault().post(new LoginEvent("phone login", 11));
                } else if(operationEvent == 4) {
                    restoreDialogSize();
                    EventBus.getDefault().post(new LoginEvent("back", 19));
                } else if(operationEvent == 5) {
                    EventBus.getDefault().post(new LoginEvent("dismiss", 1));
                }
            }

            @Override
            public void onRequestTokenSuccess(String code, String msg, String token) {
                authPageOpen = false;
                // A token from the auth page goes straight to the server login through the
                // presenter.
                loginWithToken(code, msg, token);
            }

            @Override
            public void onRequestTokenFail(int code, String msg) {
                authPageOpen = false;
                // Clears the flag first, then leaves error handling to the base listener.
                super.onRequestTokenFail(code, msg);
            }

            @Override
            public void onAuthActivityCreate() {
                // Without the login dialog there is nothing to shrink, so the auth page opens over
                // the dialog at its current size.
                BaseDialogFragment loginDialog = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
                if (loginDialog == null) {
                    return;
                }
                shrinkDialog(loginDialog);
            }

        });
        authPageOpen = true;
        TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(), BaseService.XIEYIHTML,
                hideRegister, forceAuth);
    }


    /**
     * 拉起授权页之前要缩小能见范围
     */
    private void shrinkDialog(BaseDialogFragment baseDialogFragment) {

        WindowManager.LayoutParams layoutParams = baseDialogFragment.getDialog().getWindow().getAttributes();

        // Records the size only the first time; for example, 600x800 is stored here, and every
        // later shrink scales from 600x800, not from an already-shrunk size.
        if(windowWidth == 0 || windowHeight == 0) {
            //记录原先的宽高
            windowWidth = layoutParams.width;
            windowHeight = layoutParams.height;
        }

        // Scales from full size down to 70%, so 600x800 ends at 420x560.
        ValueAnimator shrinkAnimation = ValueAnimator.ofFloat(1f, 0.7f);
        animateDialog(baseDialogFragment, shrinkAnimation);


    }

    /**
     * 恢复dialog大小
     */
    private void restoreDialogSize() {
        BaseDialogFragment baseDialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
        if(baseDialogFragment == null) {
            return;
        }
        // Runs the reverse of the shrink, 70% back to 100%, so 420x560 returns to the stored
        // 600x800.
        ValueAnimator restoreAnimator = ValueAnimator.ofFloat(0.7f, 1f);
        animateDialog(baseDialogFragment, restoreAnimator);
    }



    /**
     * Shared by shrink and restore: on each frame the dialog window is resized to the stored size
     * times the animated factor, and the 10 ms duration makes the change close to instant.
     */
    private void animateDialog(final BaseDialogFragment baseDialogFragment, ValueAnimator valueAnimator) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                // The int cast truncates; for example, 601 * 0.7 = 420.7 gives a width of 420.
                baseDialogFragment.getDialog().getWindow().setLayout((int)(windowWidth * animatedValue),(int) (windowHeight * animatedValue));
            }
        });
        valueAnimator.setTarget(baseDialogFragment);
        valueAnimator.setDuration(10);
        valueAnimator.start();
    }

    private void loginWithToken(String code, String msg, String token) {
        // The loading dialog uses the SDK-wide context rather than this view's activity;
        // onLoginSuccess and onLoginFailed dismiss it.
        LoadingDialog.showLoading(TWSDK.getInstance().getContext(),"登陆中...",true);
        presenter.oneLogin(code, msg, token);
    }



    public void onLoginFailed(int code, String result,String sdkCode,String sdkMsg) {
        LoadingDialog.dismissLoading();
        // Posts the same "dismiss" code 1 as page action 5, then shows the server message and
        // reports the failure with type 1.
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
        ToastUtils.toastShow(getContext(),result);
        LogReportUtils.getDefault().onLoginErrorReport(1,code,result,sdkCode,sdkMsg);
    }

    public void onLoginSuccess(LoginInfoBean loginInfoBean) {
        LoadingDialog.dismissLoading();
        // Saves the returned account and password and turns on auto-login and password saving
        // before the session is handed to LoginManager.
        LoginInfoUtils.addLoginInfo(getContext(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true);
        SPUtils.put(getContext(), "isautologin", true);
        SPUtils.put(getContext(), "savepsd", true);
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), loginInfoBean);
        // TwBaseInfo.gContext must hold an Activity here, or the cast throws ClassCastException.
        LoginManager.getInstance().handleLoginSuccess((Activity)TwBaseInfo.gContext, loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true, "1",
                loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isFcm());
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // Called when the visibility of this view or of an ancestor changes, so it can fire
        // several times over the view's life.
        super.onVisibilityAggregated(isVisible);
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
        //这时候这个view已经attach window了
        if(isVisible && !authPageOpen) {
            startPreLogin();
        }
    }


}
