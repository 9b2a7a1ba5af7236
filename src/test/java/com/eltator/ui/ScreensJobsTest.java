/*
 * Drives MainActivity under Robolectric against the server from StandinServer.start(), opening the
 * SDK's dialogs and checking their views, toasts, started intents and what the game prints to
 * standard output. Before calling start(), each test sets static fields on CoreRoutes and
 * ScreenRoutes to shape the server's answers, and tearDown puts them back so one test's settings
 * do not reach the next. The helpers build on each other: open builds the activity, start also
 * accepts the policy dialog and waits for SdkState.initialized, and login registers a fresh
 * account and signs in through the login dialog. Dialogs are found by fragment tag and views by
 * resource name through TwUtils.addRInfo, while waitFor and settle pump the main looper because
 * replies arrive on other threads.
 */
package com.eltator.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.bindphone.BindPhoneManager;
import com.eltator.gamesdk.deeplink.DeepLinkFloatWindow;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.wzcq.MainActivity;
import com.game.sdk.state.SdkState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import proguard.com.com.login.LoginRequest;
import standin.CoreRoutes;
import standin.ScreenRoutes;
import standin.StandinServer;

/** The SDK's screens, opened the way the SDK opens them, on the server stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
    /**
     * Order JSON given to MainActivity.pay, written with unquoted keys and single-quoted values;
     * its amount of 100 is above the 50 in the message the minor-limit test expects.
     */
    private static final String PAY = "{amount:'100',product_Id:'p1',product_name:'元宝',app_order_Id:'g1',app_User_Id:'r1',"
            + "app_user_Name:'剑客',roleLevel:'1',vipLevel:'0',sid:'1',serverName:'一区'}";
    /**
     * Receives System.out from setUp on; tests search it for callback lines, and login() clears it
     * so only output printed after that point is matched.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private StandinServer server;
    /**
     * Set by open(); tearDown stops this controller, so every test must call open() or start()
     * first.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void setUp() {
        server = StandinServer.start();
        stdout = System.out;
        // Autoflush is on so each printed line reaches the buffer at once; tearDown puts the real
        // stream back.
        System.setOut(new PrintStream(out, true));
        // Static flag that start() waits on; cleared so a previous test's finished init cannot
        // satisfy the wait.
        SdkState.initialized = false;
    }

    @After
    public void tearDown() throws Exception {
        // Stops the activity, then waits up to 10 s for running HTTP calls to end before the
        // static server settings below are reset.
        controller.pause().stop().destroy();
        waitFor(() -> BaseService.CLIENT.dispatcher().runningCallsCount() == 0);
        System.setOut(stdout);
        // Undoes the base-URL change made by the init-failure test, which points it at an
        // unreachable address.
        System.setProperty(StandinServer.PROPERTY, server.base);
        // Restores every route setting a test may change: notices, latest version, the permissions
        // list, buoy display, agreement switch, bind-phone switch and the real-name rule.
        CoreRoutes.noticeBefore = CoreRoutes.noticeAfter = null;
        CoreRoutes.latestVersion = 0;
        CoreRoutes.initBefore.remove("permissions");
        CoreRoutes.uiConfig.put("showBuoy", 1);
        CoreRoutes.initBefore.getJSONObject("userOnceDetail").put("winSwitch", 0);
        ScreenRoutes.bindPhoneSwitch = 1;
        ScreenRoutes.antiAddiction = false;
    }

    @Test
    public void noticesBeforeAndAfterLogin() throws Exception {
        String page = server.base + "/screens/notice", banner = server.base + "/screens/banner.png";
        // Type 1 is a web page shown before login; type 2, after login, is an image banner with an
        // aspect ratio.
        CoreRoutes.noticeBefore = new JSONObject().put("show", 1).put("type", 1).put("url", page);
        CoreRoutes.noticeAfter = new JSONObject().put("show", 1).put("type", 2).put("url", banner).put("aspectRatio", 2f);
        start();
        // Notice dialogs are tagged with their own URL, so the page URL doubles as the fragment
        // tag.
        assertEquals(page, shadowOf((WebView) view(page, "eltator_wv_announcement")).getLastLoadedUrl());
        tap(page, "eltator_tv_announcement_close");
        assertNull(dialog(page));
        login();
        // The banner cannot be cancelled; the image loads over the network, hence the wait for a
        // drawable.
        assertFalse(waitDialog(banner).isCancelable());
        waitFor(() -> ((ImageView) view(banner, "eltator_iv_banner")).getDrawable() != null);
    }

    @Test
    public void initShowsTheForcedUpdateAndThePendingCancelResetButNoHiddenNotice() throws Exception {
        // A version number far above the app's own, so init reports an update.
        CoreRoutes.latestVersion = 99999;
        String page = server.base + "/screens/notice";
        CoreRoutes.noticeBefore = new JSONObject().put("show", 0).put("type", 1).put("url", page);
        // Stores a session whose login info has cancelResetLogin 1, which makes init show
        // cancelResetMsg in the commonTips dialog.
        TwBaseInfo.gSessionObj.setInfoBean(RuntimeEnvironment.getApplication(),
                JsonUtils.fromJson("{data:{uid:7,cancelResetLogin:1,cancelResetMsg:'注销申请已撤销'}}", LoginInfoBean.class));
        start();
        assertEquals("注销申请已撤销", text("commonTips", "eltator_tv_dialog_content"));
        // show 0 means the notice dialog must not open even though a URL is given.
        assertNull(dialog(page));
        assertTrue(text("versionUpdateDialog", "eltator_tv_dialog_title").contains("99999"));
        assertEquals("新版本 99999 已发布", text("versionUpdateDialog", "eltator_tv_dialog_content"));
        // With the right button gone, the update button on the left is the only choice.
        assertEquals(View.GONE, visibility("versionUpdateDialog", "eltator_tv_dialog_right"));
        // Tapping the update button starts a view intent for the APK download URL built from the
        // server base and the version; the dialog stays open afterwards.
        tap("versionUpdateDialog", "eltator_tv_dialog_lift");
        assertEquals(server.base + "/download/app-99999.apk", shadowOf(game).getNextStartedActivity().getDataString());
        assertNotNull(dialog("versionUpdateDialog"));
    }

    @Test
    public void limitedOrderAsksForTheRealNameThenLimitsTheMinor() throws Exception {
        // Makes the server answer the pay request with a real-name demand.
        ScreenRoutes.antiAddiction = true;
        start();
        login();
        game.pay(PAY);
        assertEquals("根据国家规定，充值前请先完成实名认证", text("antiAddictionTips", "eltator_tv_dialog_content"));
        tap("antiAddictionTips", "eltator_tv_dialog_right");
        // The close button is hidden, so the verification dialog cannot be skipped.
        assertEquals(View.GONE, visibility("twAuthenticationDialog", "eltator_tv_auth_close"));
        // Empty fields are refused with a toast before any request is sent.
        tap("twAuthenticationDialog", "eltator_tv_auth_submit");
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        type("twAuthenticationDialog", "eltator_et_auth_name", "张三");
        type("twAuthenticationDialog", "eltator_et_auth_idcard", "110101201501011234");
        tap("twAuthenticationDialog", "eltator_tv_auth_submit");
        waitFor(() -> "姓名或身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        // Differs from the refused number only in its last digit; this one is accepted, and the
        // toast then reports a minor.
        type("twAuthenticationDialog", "eltator_et_auth_idcard", "110101201501011233");
        tap("twAuthenticationDialog", "eltator_tv_auth_submit");
        waitFor(() -> dialog("twAuthenticationDialog") == null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未成年人"));
        // Paying again after verification hits the per-order limit, shown with a single
        // acknowledging button.
        game.pay(PAY);
        assertEquals("未成年人单笔充值不能超过50元", text("antiAddictionTips", "eltator_tv_dialog_content"));
        assertEquals("我知道了", text("antiAddictionTips", "eltator_tv_dialog_lift"));
        assertEquals(View.GONE, visibility("antiAddictionTips", "eltator_tv_dialog_right"));
    }

    @Test
    public void bindPhoneTipAfterLoginAndBeforeRechargeUntilLogout() throws Exception {
        // Drops the singleton's cached switch so the bind-phone settings are fetched again for
        // this test.
        BindPhoneManager.getInstance().switchBean = null;
        start();
        login();
        assertTrue(text("BindPhoneTipsDialog", "eltator_tv_dialog_content").contains("登录后"));
        // The right button opens a web activity whose pay_url extra holds the bind-phone page with
        // the user's uid.
        tap("BindPhoneTipsDialog", "eltator_tv_dialog_right");
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("pay_url").contains("/screens/bindphone?uid="));
        // The same dialog returns before a recharge, now with its before-recharge wording.
        game.pay(PAY);
        assertTrue(text("BindPhoneTipsDialog", "eltator_tv_dialog_content").contains("充值前"));
        game.logoutAccount();
        // After logout the before-recharge switch resolves to 0, so no tip would be shown.
        assertEquals(0, BindPhoneManager.getInstance().resolveSwitch(game, BindPhoneManager.TYPE_BEFORE_RECHARGE));
    }

    @Test
    public void loginOverdueLogsOutAndSixTapsClearTheLocalIds() throws Exception {
        start();
        login();
        // Calls the plugin listener's overdue handler directly, as an expired login would.
        SDKPlugin.getInstance().getPluginListener().loginOverdue(game);
        // The left button logs out, and the game is told through a printed callback line.
        tap("loginOverdueDialog", "eltator_tv_dialog_lift");
        assertTrue(out.toString().contains("game callback: logout"));
        // Stores agent id 88 so the reset back to "0" below is visible.
        SPUtils.put(game, CommonFunctionUtils.AGENT_ID, "88");
        SDKPlugin.getInstance().getPluginListener().showErrorDialogTips(game, "出错了");
        View content = view("onAuthResult", "eltator_tv_dialog_content");
        // Six taps on the error message clear the local ids: the fourth shows a warning toast and
        // the sixth does the clearing, after which getAgentId returns "0".
        for (int i = 1; i <= 6; i++) {
            content.performClick();
            if (i == 4) assertEquals("您即将删除本地广告位和渠道位", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("您已删除本地广告位和渠道位", ShadowToast.getTextOfLatestToast());
        assertEquals("0", CommonFunctionUtils.getAgentId(game));
    }

    @Test
    public void initFailureOffersSettingsOnXiaomiAndRetries() throws Exception {
        // On this brand the init-failure dialog's right button offers the app settings page.
        ShadowBuild.setBrand("Xiaomi");
        // Port 1 on the loopback address accepts no connection, so init fails and shows
        // initFailDialog.
        System.setProperty(StandinServer.PROPERTY, "http://127.0.0.1:1");
        open();
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
        assertEquals("应用设置", text("initFailDialog", "eltator_tv_dialog_right"));
        tap("initFailDialog", "eltator_tv_dialog_right");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        // Restores the real base URL before the left button retries init, so the retry succeeds.
        System.setProperty(StandinServer.PROPERTY, server.base);
        tap("initFailDialog", "eltator_tv_dialog_lift");
        waitFor(() -> SdkState.initialized);
    }

    @Test
    public void agreementButtonsDoWhatTheCallersPassed() throws Exception {
        open();
        // The policy dialog's left button declines and finishes the activity.
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_lift");
        assertTrue(game.isFinishing());
        // Shuts the declined activity down before start() builds a new one into the same fields.
        controller.pause().stop().destroy();
        // winSwitch 1 with a title and content makes init show the temporary agreement dialog.
        CoreRoutes.initBefore.getJSONObject("userOnceDetail").put("winSwitch", 1).put("title", "临时协议").put("content", "条款");
        start();
        assertEquals("临时协议", text("TwTemporaryAgreementDialog2", "eltator_tv_dialog_title"));
        // The right button accepts the agreement and closes its dialog.
        tap("TwTemporaryAgreementDialog2", "eltator_tv_dialog_right");
        assertNull(dialog("TwTemporaryAgreementDialog2"));
    }

    @Test
    public void initWaitsForTheListedPermissions() throws Exception {
        // Init's answer lists a permission, so init asks for it before finishing.
        CoreRoutes.initBefore.put("permissions", new JSONArray().put(Manifest.permission.READ_PHONE_STATE));
        open();
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
        // Robolectric records the permission request as an activity started for a result; init
        // stays unfinished until it is answered.
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent ask = shadowOf(game).peekNextStartedActivityForResult().intent;
        assertFalse(SdkState.initialized);
        // Answers the request with the permission denied; init still completes.
        shadowOf(game).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        waitFor(() -> SdkState.initialized);
    }

    @Test
    public void floatViewOpensTheUserCentreAndDeletesTheAccount() throws Exception {
        // showBuoy 0 keeps the float view hidden until login.
        CoreRoutes.uiConfig.put("showBuoy", 0);
        // Turns the bind-phone tip off so no dialog covers the float view after login.
        BindPhoneManager.getInstance().switchBean = null;
        ScreenRoutes.bindPhoneSwitch = 0;
        start();
        View floatView = game.findViewById(TwUtils.addRInfo(game, "id", "eltator_iv_float"));
        assertEquals(View.GONE, floatView.getVisibility());
        login();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // Waits for the switch answer so the missing tip is checked after the server has replied.
        waitFor(() -> BindPhoneManager.getInstance().getSwitchBean() != null);
        assertNull(dialog("BindPhoneTipsDialog"));
        floatView.performClick();
        // The delete row stays hidden until deleteAccount is called.
        assertEquals(View.GONE, visibility("HomeMenuDialogFragment", "eltator_ll_home_delete"));
        tap("HomeMenuDialogFragment", "eltator_tv_home_close");
        // deleteAccount reopens the menu with the delete row shown.
        game.deleteAccount();
        assertEquals(View.VISIBLE, visibility("HomeMenuDialogFragment", "eltator_ll_home_delete"));
        tap("HomeMenuDialogFragment", "eltator_tv_home_delete_confirm");
        assertEquals("账号已注销", text("deleteSuccess", "eltator_tv_dialog_content"));
        // Confirming closes the menu and shows the deleteSuccess dialog instead.
        assertNull(dialog("HomeMenuDialogFragment"));
        tap("deleteSuccess", "eltator_tv_dialog_lift");
        // The left button of deleteSuccess sends the game a ResetAgreeProtocol callback.
        assertTrue(out.toString().contains("game callback: ResetAgreeProtocol"));
        game.logoutAccount();
        // Logout removes the float view from the layout altogether.
        assertNull(game.findViewById(TwUtils.addRInfo(game, "id", "eltator_iv_float")));
    }

    @Test
    public void deepLinkButtonDragsSnapsAndOpensTheNews() throws Exception {
        start();
        login();
        DeepLinkFloatWindow window = DeepLinkFloatWindow.getInstance();
        PopupWindow popup = window.popupWindow;
        assertTrue(popup.isShowing());
        // Drags the button from x 10 to x 900 and releases it; the window then records the side it
        // snapped to and its start y.
        touch(window.floatButton, MotionEvent.ACTION_DOWN, 10, 300);
        touch(window.floatButton, MotionEvent.ACTION_MOVE, 900, 400);
        touch(window.floatButton, MotionEvent.ACTION_UP, 900, 400);
        assertEquals(DeepLinkFloatWindow.POSITION_LEFT, window.side);
        assertEquals(100, window.startY);
        assertEquals(TwUtils.addRInfo(game, "drawable", "eltator_deeplink_left"), shadowOf(window.floatButton.getBackground()).getCreatedFromResId());
        // Pausing the game hides the button and resuming shows it again.
        controller.pause();
        assertEquals(View.INVISIBLE, window.floatButton.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, window.floatButton.getVisibility());
        // With this package installed, clicking opens the deep link URL.
        PackageInfo news = new PackageInfo();
        news.packageName = "com.tencent.news";
        shadowOf(game.getPackageManager()).installPackage(news);
        window.floatButton.performClick();
        assertEquals(window.deepLinkUrl, shadowOf(game).getNextStartedActivity().getDataString());
        // Once the package is removed, clicking closes the popup instead.
        shadowOf(game.getPackageManager()).removePackage("com.tencent.news");
        window.floatButton.performClick();
        assertFalse(popup.isShowing());
    }

    private void touch(View v, int action, float x, float y) {
        // Down and event times are the same instant; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private void open() {
        // setup() runs the activity through create, start and resume, which opens the policy
        // dialog.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
    }

    private void start() throws Exception {
        open();
        // The right button accepts the policy, which lets SDK init run.
        tap("PolicyPermissionRequestTipDialog", "eltator_tv_dialog_right");
        waitFor(() -> SdkState.initialized);
    }

    private void login() throws Exception {
        // nanoTime modulo 1000000 gives up to six digits, for example "scr123456", so each call
        // registers a different account.
        String name = "scr" + System.nanoTime() % 1000000;
        LoginRequest.post(LoginRequest.REGISTER, new BaseService.Result() {
            public void onSuccess(JSONObject json) { }
            public void onFail(int code, String msg) { }
        }, "uname", name, "pwd", "secret1");
        // Gives the registration request time to be handled; its result is not checked.
        settle();
        // Clears earlier output so only this login's success line can satisfy the wait.
        out.reset();
        game.login();
        tap("logindialog", "eltator_ll_account_login");
        type("logindialog", "eltator_account_login_ev", name);
        type("logindialog", "eltator_account_login_ev_pwd", "secret1");
        tap("logindialog", "eltator_rl_accept_agreement");
        tap("logindialog", "eltator_phone_login_btn");
        // Waits for both the printed success line and the session holding the new name.
        waitFor(() -> out.toString().contains("OnEltaTorLoginSuc") && name.equals(TwBaseInfo.gSessionObj.getUname()));
    }

    /**
     * Returns null unless the fragment is added and has a view, so a dismissed dialog counts as
     * gone.
     */
    private DialogFragment dialog(String tag) {
        // Runs pending main-thread work first so fragment transactions already posted are applied.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() && dialog.getView() != null ? dialog : null;
    }

    private DialogFragment waitDialog(String tag) throws Exception {
        waitFor(() -> dialog(tag) != null);
        return dialog(tag);
    }

    private View view(String tag, String id) throws Exception {
        // Waits up to 10 s for the dialog, then looks the view up by resource name.
        return waitDialog(tag).getView().findViewById(TwUtils.addRInfo(game, "id", id));
    }

    private int visibility(String tag, String id) throws Exception {
        return view(tag, id).getVisibility();
    }

    private void type(String tag, String id, String text) throws Exception {
        ((TextView) view(tag, id)).setText(text);
    }

    private String text(String tag, String id) throws Exception {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private void tap(String tag, String id) throws Exception {
        view(tag, id).performClick();
        // Lets work posted by the click, including network replies, run before the next step.
        settle();
    }

    private void settle() throws Exception {
        // Ten rounds of main-looper idling with a 20 ms sleep between, about 200 ms, so other
        // threads can post results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks the condition every 20 ms for up to 10 s, failing with "timed out", and runs the
        // main looper between checks.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
