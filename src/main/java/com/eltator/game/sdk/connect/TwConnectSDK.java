/*
 * A process-wide singleton that owns the current Activity and the game's callback, and moves the
 * startup chain forward as each step reports back. initSDK starts the domain load,
 * requestDomainSuccess moves on to init-before, the plugin's agreement-and-permission success
 * calls initConfig, and loginTypeResult ends init. The PluginListener installed in SDKPlugin draws
 * every screen and reports back here through PluginResultListener. attach rebinds the activity on
 * each entry point, and string(), the plugin screens and the callbacks all read it, so
 * showAgreement or initSDK must run before any other call.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hardy.boom.Boom;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.viewmodel.ConnectViewModel;
import com.eltator.game.sdk.support.FormRequest;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.support.FileProviderChecker;
import com.eltator.gamesdk.bindphone.BindPhoneManager;
import com.eltator.gamesdk.deeplink.DeepLinkFloatWindow;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.login.tanwan.view.com.BaseLoginView;

/**
 * The SDK's core: the view ConnectViewModel reports to. It runs the init chain (domain list,
 * init-before, agreement and permissions, init, login switch), the reports, orders and account
 * calls, and hands each result to the game's TwSDKCallBack.
 */
public class TwConnectSDK implements PluginResultListener {
    /**
     * Eager singleton; the view model is built with this instance as its view, so both live as
     * long as the class is loaded.
     */
    private static final TwConnectSDK instance = new TwConnectSDK();
    private final ConnectViewModel viewModel = new ConnectViewModel(this);
    /**
     * The activity from the latest attach; string(), getAgreement and every callback path without
     * an activity argument use it.
     */
    private Activity activity;
    private TwSDKCallBack callBack;
    /**
     * Null until init-before succeeds; deleteAccount does nothing while it is null.
     */
    private InitBeforeBean initBeforeBean;
    private String loginType;
    /**
     * Set by clearUser and cleared when initFloatView runs again, so loginSuccess rebuilds the
     * float view only after a logout or account deletion.
     */
    private boolean floatViewDestroyed;
    /**
     * A Configuration orientation constant; its default 0 equals ORIENTATION_UNDEFINED, which
     * leaves the activity's orientation alone.
     */
    private int screenOrientation;

    public static TwConnectSDK getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public InitBeforeBean getInitBeforeBean() {
        return initBeforeBean;
    }

    /**
     * Looked up on every call rather than cached, so it returns whatever SDKPlugin holds; that is
     * null until attach has run SDKPlugin.init.
     */
    private PluginListener plugin() {
        return SDKPlugin.getInstance().getPluginListener();
    }

    /**
     * Rebinds the shared globals to this activity and reads the app and channel ids from string
     * resources; SDKPlugin.init creates the plugin only once but points its result listener at
     * this object on every call.
     */
    private void attach(Activity activity) {
        this.activity = activity;
        TWSDK.getInstance().setContext(activity);
        TwBaseInfo.gContext = activity;
        TwBaseInfo.gAppId = string("eltator_app_id");
        TwBaseInfo.gChannelId = string("eltator_channel_id");
        SDKPlugin.getInstance().init(activity, this);
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /** The agreement, shown before the SDK contacts any server; refusing it closes the game. */
    public void showAgreement(final Activity activity, final TwSDKAgreementCallBack agreementCallBack) {
        attach(activity);
        // LANDSCAPE picks sensor landscape; any other set value, e.g. ORIENTATION_PORTRAIT, picks
        // sensor portrait, so either way the screen can flip 180 degrees.
        if (screenOrientation != Configuration.ORIENTATION_UNDEFINED) {
            activity.setRequestedOrientation(screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The left button finishes the activity and the right hands control to the game's accept
        // callback; getAgreement may return text stored from an earlier init-before.
        plugin().showPolicyPermissionRequestTipDialog(activity, string("eltator_agreement_title"), getAgreement(),
                v -> activity.finish(), v -> agreementCallBack.onAccept());
    }

    public void showAgreementDialog() {
        // Both click handlers do nothing, so this only displays the text; activity must already be
        // set by an earlier attach.
        plugin().showPolicyPermissionRequestTipDialog(activity, string("eltator_agreement_title"), getAgreement(), v -> { }, v -> { });
    }

    /** The agreement text the server sent last, else the SDK's own. */
    public String getAgreement() {
        // Prefixing "" turns whatever SPUtils returns into a String; an unset key gives the empty
        // default, which falls back to the bundled text.
        String agreement = "" + SPUtils.get(activity, "AGREEMENT", "");
        return TextUtils.isEmpty(agreement) ? string("eltator_agreement_text") : agreement;
    }

    private String string(String name) {
        // Looks up the string id by resource name at run time through TwUtils.addRInfo; throws if
        // activity has not been attached yet.
        return activity.getString(TwUtils.addRInfo(activity, "string", name));
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        // The callback is stored first so later chain steps can report to it; savedInstanceState
        // is not used.
        this.callBack = callBack;
        attach(activity);
        // Boom is configured with the service base URL and FormRequest before viewModel.loadDomain
        // sends the first request.
        Boom.init(BaseService.getBaseUrl(), new FormRequest());
        FileProviderChecker.checkProvider(activity);
        // First step of the init chain; requestDomainSuccess continues to init-before.
        viewModel.loadDomain(activity);
    }

    public void requestDomainSuccess() {
        requestInitBefore();
    }

    public void requestInitBefore() {
        viewModel.loadInitBeforeData();
    }

    public void requestInitBeforeSuccess(InitBeforeBean bean) {
        initBeforeBean = bean;
        // Only a non-empty server agreement overwrites the stored copy, so an empty one keeps the
        // last saved text for getAgreement.
        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getAgreement())) {
            SPUtils.put(activity, "AGREEMENT", bean.getData().getAgreement());
        }
        // The plugin now owns the flow; its later onAgreementAndPermissionSuccess call resumes the
        // chain in this class.
        plugin().showAgreement(activity, bean);
        plugin().initBeforeEvent(activity, bean);
    }

    @Override
    public void onAgreementAndPermissionSuccess() {
        initConfig(activity, new Bundle());
    }

    /** The init request; its success goes on to the login switch. */
    public void initConfig(Activity activity, Bundle bundle) {
        // attach runs again so a caller passing a different activity rebinds the globals before
        // the init request.
        attach(activity);
        viewModel.loadInit(activity);
    }

    public void showInitFailTipsDialog(Activity activity, int code, String msg, boolean isInitBefore) {
        plugin().showInitFailDialog(activity, code, msg, isInitBefore);
    }

    /** Init is complete: the game is told, then the reports, update check and notices run. */
    public void loginTypeResult(String loginType) {
        this.loginType = loginType;
        // The game hears success (1) before the install, emulator, update and notice requests are
        // sent.
        callBack.onInitResult(1);
        viewModel.reportInstall(activity);
        // Emulator check: a fingerprint starting with "generic" or a hardware name of goldfish,
        // ranchu or vbox86 stores the device model in TwBaseInfo.gDes, the value
        // BusinessRepository.reportSimulator posts as "des"; on other devices gDes is left
        // unchanged.
        if (Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.matches("goldfish|ranchu|vbox86")) {
            TwBaseInfo.gDes = Build.MODEL;
        }
        viewModel.reportSimulator(activity);
        viewModel.loadUpdate();
        viewModel.loadAnnouncement(TwBaseInfo.gAppId, TwBaseInfo.gChannelId);
        // The float view is built here at init; loginSuccess rebuilds it only if clearUser has
        // destroyed it since.
        plugin().initFloatView(activity);
        floatViewDestroyed = false;
    }

    /** The platform the login switch names. */
    public String getLoginType() {
        return loginType;
    }

    public boolean isNeedVerification() {
        return BaseLoginView.isVerificationNeeded(activity);
    }

    public void showAnnouncementDialog(AnnouncementBean bean) {
        plugin().showAnnouncement(activity, bean);
    }

    public void login(Activity activity) {
        // attach first so the plugin and globals follow the activity the game passes now.
        attach(activity);
        plugin().sdkLogin(activity, "");
    }

    /** A login finished: the game gets the user, then the notices after login and the info refresh. */
    public void loginSuccess(TwUser user) {
        // The user is stored before the game is told, so onLoginResult can already read it through
        // TWSDK.
        TWSDK.getInstance().setUser(user);
        // callBack is null if login runs without initSDK; the SDK steps below still run.
        if (callBack != null) {
            callBack.onLoginResult(user);
        }
        viewModel.loadAnnouncementAfterLogin(TwBaseInfo.gAppId, TwBaseInfo.gChannelId);
        // user must be non-null: its token is read here, after the game has already been told.
        viewModel.loadLoginInfo(activity, user.getToken());
        // Rebuilds the float view only after clearUser destroyed it; otherwise the one from init
        // is reused.
        if (floatViewDestroyed) {
            plugin().initFloatView(activity);
            floatViewDestroyed = false;
        }
        plugin().showFloatView(activity);
        BindPhoneManager.getInstance().resetSwitch(activity, BindPhoneManager.TYPE_AFTER_LOGIN);
        DeepLinkFloatWindow.getInstance().showFloatWindow(activity);
    }

    public void sdkLogout(Activity activity) {
        // The local user and session are cleared before the game gets onLogoutResult(1).
        clearUser(activity);
        if (callBack != null) {
            callBack.onLogoutResult(1);
        }
    }

    /** The user is gone: session, float view, bind-phone switch and deep-link button with it. */
    private void clearUser(Activity activity) {
        // User and session go first, then the float view; setting floatViewDestroyed makes the
        // next loginSuccess rebuild it.
        TWSDK.getInstance().setUser(null);
        TwBaseInfo.gSessionObj.setInfoBean(activity, null);
        plugin().destroyFloatView(activity);
        floatViewDestroyed = true;
        BindPhoneManager.getInstance().resetSwitch(activity, BindPhoneManager.TYPE_CLEAR);
        DeepLinkFloatWindow.getInstance().hideFloatWindow();
    }

    public void exit(Activity activity) {
        // Answers true at once, with no dialog, whenever a callback is set.
        if (callBack != null) {
            callBack.onExitResult(true);
        }
    }

    public void deleteAccount(Activity activity) {
        // Before init-before succeeds this does nothing and the game gets no result.
        if (initBeforeBean != null) {
            plugin().sdkDeleteAccount(activity, TWSDK.getInstance().getUser(), initBeforeBean);
        }
    }

    @Override
    public void onDeleteAccountSuccess() {
        // Same cleanup as logout, then the game hears true; no false is sent from this class.
        clearUser(activity);
        callBack.onDeleteAccountResult(true);
    }

    public void pay(Activity activity, TWPayParams params) {
        // Creates the server order first; the plugin's payment screen opens only once
        // getOrderSuccess has the order.
        viewModel.loadOrder(activity, params.getProductId(), params.getExtension(), params);
    }

    public void getOrderSuccess(TWPayParams params, GetOrderResult result) {
        // Round-trips the response's data through JSON to convert it into a TWOrder.
        plugin().sdkPay(activity, params, JsonUtils.fromJson(JsonUtils.toJson(result.getData()), TWOrder.class));
    }

    public void getOrderFail(int code, String msg) {
        // Shows the code and message in a Chinese-language toast (order failed, error code); the
        // game's onPayResult is not called.
        ToastUtils.toastShow(activity, "下单失败（错误码：" + code + "  " + msg + "）");
    }

    public void getOrderLimit(AntiOauthContent content, String msg) {
        // The order was refused by anti-addiction limits; the plugin shows the tips and the game
        // gets no pay result here.
        plugin().showAntiAddictionTips(activity, content, msg);
    }

    @Override
    public void onResult(int code, String msg) {
        // Only a successful payment (10) checks the after-recharge bind-phone step; every code,
        // such as 11 or 33, is then passed to the game unchanged.
        if (code == 10) {
            BindPhoneManager.getInstance().resolveSwitch(activity, BindPhoneManager.TYPE_AFTER_RECHARGE);
        }
        callBack.onPayResult(code);
    }

    @Override
    public void checkOrderResult(int orderHash, String payParams) {
        // Only logs the order hash and params; nothing is retried or reported to the game.
        LogUtil.e("pay query failed: " + orderHash + " " + payParams);
    }

    @Override
    public void deleteDatabaseOrder(TWPayParams payParams) {
        // Removes the locally stored order row keyed by the params' order ID.
        OrderDbUtils.getDefault().deleteOrderInfo(activity, payParams.getOrderID());
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        // Role name and server id are passed separately from the full data object.
        viewModel.reportRole(data.getRoleName(), data.getServerID(), data);
    }

    public void onDestroy() {
        // Only the float view is torn down here; the user, the session and floatViewDestroyed stay
        // as they are.
        plugin().destroyFloatView(activity);
    }
}
