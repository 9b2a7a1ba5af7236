package com.eltator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.bindphone.BindPhoneManager;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.wzcq.MainActivity;
import com.game.sdk.state.SdkState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import proguard.com.com.tanwan1.com.eltator.PayDialog;
import standin.CoreRoutes;
import standin.PayRoutes;
import standin.StandinServer;

/** Pay jobs, started by MainActivity.pay as the game calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Static and raised on each start(), so every test logs in as a new uid (7001, 7002, ...);
     * vouchers keyed by uid and order ids "g" + uid then do not overlap between tests.
     */
    private static int uid = 7000;
    /**
     * Codes passed to onResult, in call order; tests compare the whole list, such as [11] for one
     * failure or [33, 33] for two cancels.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
    private StandinServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Kept so tearDown can restore the server's base URL after a test that points requests
        // elsewhere.
        server = StandinServer.start();
        // Clears the fast-click record kept under this tag.
        IsFastClickUtils.resetFastClick("AliPayTag");
        // Cleared so start() waits for this launch's SDK init rather than seeing a value left by
        // an earlier test.
        SdkState.initialized = false;
        // an earlier class's login leaves a bind-phone switch whose check at pay races these tests' loading
        BindPhoneManager.getInstance().switchBean = null;
    }

    private void start() throws Exception {
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // The policy dialog is accepted with its right button before waiting for init.
        tap(dialog("PolicyPermissionRequestTipDialog").getView(), "eltator_tv_dialog_right");
        waitFor(() -> SdkState.initialized, 20);
        // The lenient JSON gives uid N, uname "twN" and session "s"; ++uid makes the first login
        // in a run 7001.
        TwBaseInfo.gSessionObj.setInfoBean(activity, JsonUtils.fromJson("{data:{uid:" + ++uid + ",uname:'tw" + uid + "',sessionid:'s'}}", LoginInfoBean.class));
        // The proxy passes every call on to the listener that was installed before and, for
        // onResult only, first records args[0].
        final PluginResultListener real = SDKPlugin.getInstance().getPluginResultListener();
        SDKPlugin.getInstance().init(activity, (PluginResultListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PluginResultListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onResult")) {
                        codes.add((Integer) args[0]);
                    }
                    return method.invoke(real, args);
                }));
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the radio-layout switch and the unreachable base URL, then waits until the HTTP
        // client has no running calls before destroying the activity, so no request carries over
        // into the next test.
        CoreRoutes.uiConfig.put("checkUp", 0);
        System.setProperty(StandinServer.PROPERTY, server.base);
        waitFor(() -> BaseService.CLIENT.dispatcher().runningCallsCount() == 0, 10);
        controller.destroy();
    }

    /**
     * Each round moves the fake clock stepMs ahead, so the step sets how fast timers and polls
     * advance (1000 ms in the WeChat QR test); 10 s of real time is the limit.
     */
    private void waitFor(BooleanSupplier condition, long stepMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
    }

    /**
     * Idles first so pending fragment transactions commit; a fragment that was dismissed or never
     * shown reads as null.
     */
    private DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    /**
     * Sends the game's order JSON with the given amount and order id "g" + uid, then waits for the
     * dialog to be added.
     */
    private PayDialog pay(int amount) throws InterruptedException {
        activity.pay("{app_User_Id:'u1',game_Role_Id:'r1',app_user_Name:'剑客',amount:'" + amount + "',app_order_Id:'g" + uid
                + "',product_Id:'p6',sid:'7',serverName:'一区',product_name:'60元宝',roleLevel:'12',vipLevel:'2'}");
        waitFor(() -> dialog("payDialog") != null, 20);
        return (PayDialog) dialog("payDialog");
    }

    private View view(PayDialog pay, String id) {
        // View ids are looked up by name through TwUtils.addRInfo.
        return pay.getView().findViewById(TwUtils.addRInfo(activity, "id", id));
    }

    private String text(PayDialog pay, String id) {
        return ((TextView) view(pay, id)).getText().toString();
    }

    private void tap(View root, String id) {
        root.findViewById(TwUtils.addRInfo(activity, "id", id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForToast(String text, long stepMs) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), stepMs);
    }

    /**
     * Reads pay_params for the order straight from the SDK's database; null means no row, which
     * the tests use to tell a kept order from a deleted one.
     */
    private String savedOrder(String orderId) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("eltator_order.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
             android.database.Cursor c = db.rawQuery("SELECT pay_params FROM pay_order WHERE order_id = ?", new String[]{orderId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Registers a bare package with the shadow package manager; installing the WeChat or Alipay
     * package switches the tapped channel from the QR code to the web page or the Alipay app.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Vouchers of 10 and 5 on an amount of 100: the first is applied, giving 90.0元, -￥10.0 and a
     * struck original price. Picking item 1 gives 95.0元, and the negative button removes the
     * voucher, giving 100元, hiding the original price and showing the count of usable vouchers.
     */
    @Test
    public void dialogShowsTheOrderWithTheFirstVoucherAndCouponsSwitchIt() throws Exception {
        start();
        PayRoutes.addVoucher("" + uid, "V10", 10);
        PayRoutes.addVoucher("" + uid, "V5", 5);
        PayDialog pay = pay(100);
        assertEquals("[一区]", text(pay, "eltator_dialog_pay_tv_service_name"));
        assertEquals("剑客", text(pay, "eltator_dialog_pay_tv_game_name"));
        assertEquals("60元宝", text(pay, "eltator_dialog_pay_tv_game_hint"));
        assertEquals("90.0元", text(pay, "eltator_dialog_pay_tv_price"));
        assertEquals("-￥10.0", text(pay, "eltator_tv_coupon_price"));
        TextView original = (TextView) view(pay, "eltator_tv_or_price");
        assertEquals("原价100元", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        tap(pay.getView(), "eltator_tv_coupon_price");
        AlertDialog coupons = (AlertDialog) dialog("twCouponDialog").getDialog();
        shadowOf(coupons).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("95.0元", text(pay, "eltator_dialog_pay_tv_price"));
        tap(pay.getView(), "eltator_tv_coupon_price");
        ((AlertDialog) dialog("twCouponDialog").getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100元", text(pay, "eltator_dialog_pay_tv_price"));
        assertEquals(View.GONE, original.getVisibility());
        assertEquals("2张可用", text(pay, "eltator_tv_coupon_price"));
    }

    /**
     * After the QR code appears, 100 s of fake clock drive the polls while the dialog stays open;
     * the last poll reports unpaid, giving code 11 and closing the dialog, but the saved order
     * keeps channel wx and the role id.
     */
    @Test
    public void wechatQrPollsAndFailsAtTheLastPollKeepingTheSavedOrder() throws Exception {
        start();
        PayDialog pay = pay(6);
        String orderId = pay.payParams.getOrderID();
        tap(pay.getView(), "eltator_dialog_pay_ll_wxpay");
        ImageView qr = (ImageView) view(pay, "eltator_dialog_pay_qr_img");
        waitFor(() -> qr.getDrawable() != null, 20);
        assertEquals(View.VISIBLE, view(pay, "eltator_dialog_pay_ll_qr").getVisibility());
        assertTrue(text(pay, "eltator_dialog_pay_qr_tv_select").contains("微信"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertNotNull(dialog("payDialog"));
        waitForToast("支付失败，错误码：1  订单未支付", 1000);
        assertEquals(Collections.singletonList(11), codes);
        assertNull(dialog("payDialog"));
        assertTrue(savedOrder(orderId).contains("\"paymentChannel\":\"wx\""));
        assertTrue(savedOrder(orderId).contains("\"roleId\":\"r1\""));
    }

    /**
     * Missing amount and role level still open the dialog, with the price shown as 0元.
     */
    @Test
    public void payDataWithoutAmountOrRoleLevelStillOpensTheDialog() throws Exception {
        start();
        activity.pay("{app_User_Id:'u1',game_Role_Id:'r1',app_order_Id:'g" + uid + "',product_Id:'p6',product_name:'60元宝'}");
        waitFor(() -> dialog("payDialog") != null, 20);
        assertEquals("0元", text((PayDialog) dialog("payDialog"), "eltator_dialog_pay_tv_price"));
    }

    /**
     * The order is saved once the Alipay QR code shows; after markPaid the next poll reports
     * success with code 10, the dialog closes and the saved row is deleted.
     */
    @Test
    public void alipayQrPaidAtAPollSucceedsAndDeletesTheSavedOrder() throws Exception {
        start();
        PayDialog pay = pay(6);
        String orderId = pay.payParams.getOrderID();
        tap(pay.getView(), "eltator_dialog_pay_ll_zfbpay");
        waitFor(() -> view(pay, "eltator_dialog_pay_ll_qr").getVisibility() == View.VISIBLE, 20);
        assertTrue(text(pay, "eltator_dialog_pay_qr_tv_select").contains("支付宝"));
        assertNotNull(savedOrder(orderId));
        PayRoutes.markPaid(orderId);
        waitForToast("支付成功", 100);
        assertEquals(Collections.singletonList(10), codes);
        assertNull(dialog("payDialog"));
        assertNull(savedOrder(orderId));
    }

    /**
     * With WeChat installed, the wx tap opens TwWebReActivity for a result, with bg "wei" and a
     * pay URL for this order on the server; returning RESULT_OK queries the order, which is
     * unpaid, giving code 11.
     */
    @Test
    public void webPayOpensThePayPageAndComingBackQueriesTheOrder() throws Exception {
        start();
        install("com.tencent.mm");
        PayDialog pay = pay(6);
        tap(pay.getView(), "eltator_dialog_pay_ll_wxpay");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TwWebReActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("wei", page.getStringExtra("bg"));
        assertTrue(page.getStringExtra("pay_url").startsWith(server.base + "/pay/page?order_id=" + pay.payParams.getOrderID()));
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        waitForToast("支付失败，错误码：1  订单未支付", 200);
        assertEquals(Collections.singletonList(11), codes);
    }

    /**
     * With the Alipay app installed, the Alipay tap goes to app pay; the unpaid query ends in code
     * 11 and closes the dialog.
     */
    @Test
    public void alipayAppPayReportsUnpaidAndTheOrderIsQueried() throws Exception {
        start();
        install("com.eg.android.AlipayGphone");
        PayDialog pay = pay(6);
        tap(pay.getView(), "eltator_dialog_pay_ll_zfbpay");
        waitForToast("支付失败，错误码：1  订单未支付", 200);
        assertEquals(Collections.singletonList(11), codes);
        assertNull(dialog("payDialog"));
    }

    /**
     * checkUp 1 shows the radio layout instead of the channel rows; confirming with nothing chosen
     * only shows a toast, and the hb radio leads to the Alipay QR code with "hb":true saved in the
     * order.
     */
    @Test
    public void radioLayoutAsksToChooseAndHbGoesTheAlipayWay() throws Exception {
        CoreRoutes.uiConfig.put("checkUp", 1);
        start();
        PayDialog pay = pay(6);
        assertEquals(View.VISIBLE, view(pay, "eltator_dialog_pay_rl_pay_check").getVisibility());
        assertEquals(View.GONE, view(pay, "eltator_dialog_pay_ll_pay").getVisibility());
        tap(pay.getView(), "eltator_btn_select_pay");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(pay.getView(), "eltator_rb_hb_pay");
        tap(pay.getView(), "eltator_btn_select_pay");
        waitFor(() -> view(pay, "eltator_dialog_pay_ll_qr").getVisibility() == View.VISIBLE, 20);
        assertTrue(text(pay, "eltator_dialog_pay_qr_tv_select").contains("支付宝"));
        assertTrue(savedOrder(pay.payParams.getOrderID()).contains("\"hb\":true"));
    }

    /**
     * The close button and the back key each report cancel code 33. On a third dialog a second
     * channel tap after wx is refused with a toast; back then clears the countdown timer, stopping
     * the polls.
     */
    @Test
    public void closeAndBackReportCancelASecondOrderResponseIsRefusedAndBackStopsThePolls() throws Exception {
        start();
        tap(pay(6).getView(), "eltator_dialog_pay_img_close");
        assertNull(dialog("payDialog"));
        pay(6).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(dialog("payDialog"));
        assertEquals(java.util.Arrays.asList(33, 33), codes);

        PayDialog pay = pay(6);
        tap(pay.getView(), "eltator_dialog_pay_ll_wxpay");
        tap(pay.getView(), "eltator_dialog_pay_ll_zfbpay");
        waitForToast("禁止重复发起支付，可重新进行下单", 20);
        waitFor(() -> pay.countDownTimer != null, 20);
        pay.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(pay.countDownTimer);
    }

    @Test
    public void aFailedPayRequestEndsInTheFailureAndHidesTheLoading() throws Exception {
        start();
        PayDialog pay = pay(6);
        // Set after the dialog is open, so only the pay request that follows goes to the closed
        // port.
        System.setProperty(StandinServer.PROPERTY, "http://127.0.0.1:1");
        tap(pay.getView(), "eltator_dialog_pay_ll_wxpay");
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is told apart from the pay dialog so the last check can see it was
        // hidden after the failure toast with code -1.
        assertTrue(loading != pay.getDialog());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败，错误码：-1"), 20);
        assertEquals(Collections.singletonList(11), codes);
        assertNull(dialog("payDialog"));
        assertTrue(!loading.isShowing());
    }
}
