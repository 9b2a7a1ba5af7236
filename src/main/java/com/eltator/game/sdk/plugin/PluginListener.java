/*
 * The screens and SDK actions the core delegates to; SDKPlugin builds the concrete
 * TwPluginListener and writes pluginResultListener, through which an implementation reports pay
 * codes, agreement acceptance, account deletion and order events back to TwConnectSDK.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;
import android.view.View;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * The SDK's screens, as the SDK calls them; SDKPlugin holds the installed one.
 */
public abstract class PluginListener {

    /**
     * Written by SDKPlugin.init on each attach and pointed at TwConnectSDK; null until the first
     * init.
     */
    protected PluginResultListener pluginResultListener;

    public abstract void applyPermission(Activity activity, InitBeforeBean initBeforeBean);

    public abstract void initBeforeEvent(Activity activity, InitBeforeBean data);

    public abstract void sdkPay(Activity activity, TWPayParams twPayParams, TWOrder twOrder);

    /**
     * TwConnectSDK.login passes an empty authCode.
     */
    public abstract void sdkLogin(Activity activity, String authCode);

    public abstract void thirdSDKLoginSuccessHandle(LoginInfoBean bean);

    /**
     * TwConnectSDK calls this at init, and again at login after destroyFloatView has run;
     * showFloatView follows it at each login.
     */
    public abstract void initFloatView(Activity activity);

    public abstract void showFloatView(Activity activity);

    public abstract void destroyFloatView(Activity activity);

    public abstract void loginOverdue(Activity activity);

    public abstract void showErrorDialogTips(Activity activity, String message);

    public abstract void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauth, String message);

    public abstract void showAuthenticationDialog(Activity activity, boolean isOpenAnti);

    /**
     * TwConnectSDK calls this only after init-before succeeded, passing the current user, which
     * may be null.
     */
    public abstract void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean);

    public abstract void showUserCenterDialog(Activity activity);

    public abstract void showInitFailDialog(Activity activity, int code, String msg, boolean isInitBefore);

    public abstract void showAgreement(Activity context, InitBeforeBean data);

    public abstract void showUpdate(Activity activity, VersionUpdateBean updateBean);

    public abstract void showAnnouncement(Activity activity, AnnouncementBean data);

    public abstract void showBindPhoneDialog(Activity activity);

    /**
     * The click handlers are the caller's: showAgreement finishes the activity on the left and
     * accepts on the right, while showAgreementDialog passes handlers that do nothing.
     */
    public abstract void showPolicyPermissionRequestTipDialog(Activity activity, String title, String message, View.OnClickListener leftClick, View.OnClickListener rightClick);
}
