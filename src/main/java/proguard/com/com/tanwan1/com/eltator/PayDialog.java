/*
 * Runs the order-confirmation step of an in-game purchase: it fills a dialog from the TWPayParams
 * passed in the fragment arguments, lets the user pick a voucher and a pay channel, and reports
 * the outcome to the SDK plugin's result listener. A pay tap saves the order locally, then asks
 * viewModel for an order on a channel chosen by whether the matching payment app is installed.
 * onPayResponse then shows a QR code, opens a web pay page for a result, or starts the in-app
 * flow. Outcomes arrive as a PayResultEvent on the EventBus or through the public callbacks
 * onPaySuccess, onPayQueried and onPayFailed. The flags qrFallback, wxWapStarted, aliWapStarted,
 * payFailNotified and qrPending decide whether queryOrder polls and whether a failed query is
 * reported.
 */
package proguard.com.com.tanwan1.com.eltator;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.StringHelper;

import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomNestRadioGroup;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.com.com.proguard.CouponDialog;
import proguard.com.com.tanwan1.com.AliPayHelper;
import proguard.com.com.tanwan1.com.PayInfo;
import proguard.com.com.tanwan1.com.tanwan1.PayPresenter;
import proguard.com.com.tanwan5.TitleBarBuilder;
import proguard.com.com.tanwan6.LoadingDialog;

/**
 * Dialog fragment whose view comes from the layout named in getLayoutId and is bound in initView;
 * it handles clicks on its own close, pay, coupon and select views.
 */
public class PayDialog extends AbsDialogFragmentViewController<PayPresenter> implements View.OnClickListener {

    public TextView priceText;
    public TextView productNameText;
    public TWPayParams payParams;
    public LinearLayout notifyLayout;
    public ImageView closeButton;
    public TextView serviceNameText;//区服
    public TextView gameNameText;
    public LinearLayout wxPayLayout;
    public LinearLayout zfbPayLayout;
    public TextView notifyText;
    public TextView discountPriceText;
    public PercentRelativeLayout normalPayLayout;
    public RelativeLayout payCheckLayout;
    public Button selectPayButton;
    public LinearLayout payLayout;
    public CustomNestRadioGroup payTypeGroup;
    public PercentRelativeLayout paySelectLayout;
    public LinearLayout qrLayout;
    public ImageView qrImage;
    public TextView qrSelectText;
    public TextView qrServiceNameText;
    public TextView qrGameHintText;
    public LoadingDialog payLoader;
    public LinearLayout couponLayout;
    public TextView originalPriceText;
    public TextView couponPriceText;
    /**
     * Taken from payParams in showVouchers; applyVoucher reads it to mark the entries whose code
     * matches as checked, and the coupon click hands the same list to CouponDialog.
     */
    public List<TWOrder.VoucherBean> vouchers;
    /**
     * Set when the needed payment app is missing and a wxQr or aliQr order was requested; it lets
     * queryOrder run and, until qrPending is set, keeps onPayQueried from reporting a failure.
     */
    public boolean qrFallback = false;
    /**
     * Either wx or zfb, set before each pay call; it is written as paymentChannel into the saved
     * order and the query result, and passed to the success reports.
     */
    public String payChannel = "";
    /**
     * Makes onPayResponse act on only one response; it is reset only when a QR response carries an
     * empty address.
     */
    public boolean payStarted = false;
    /**
     * This flag and the next are set when the matching web pay page is opened, so the query after
     * onActivityResult is allowed to run.
     */
    public boolean wxWapStarted;
    public boolean aliWapStarted;
    /**
     * Set when a PayResultEvent carries code 11, so queryOrder asks the server instead of the
     * dialog closing at once.
     */
    public boolean payFailNotified;
    public LinearLayout roleInfoLayout;
    public TextView roleNameText;
    /**
     * Set when the two-minute QR countdown ends; from then on onPayQueried reports a failed query
     * even in QR mode. showQrCode clears it.
     */
    public boolean qrPending;
    /**
     * Polls the order while the QR code is shown; dismiss cancels and clears it.
     */
    public CountDownTimer countDownTimer;
    public ImageView notifyImage;
    public AnimationDrawable loadingAnimation;

    /**
     * Supplies the base class with a new PayPresenter that is given this dialog.
     */
    @Override
    public PayPresenter provide() {
        return new PayPresenter(this);
    }

    /**
     * Besides closing, this stops EventBus delivery, clears the shared TWPAYDIALOGSHOWING flag and
     * cancels QR polling; nulling the timer lets a repeated dismiss skip the cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay_v2";
    }

    /**
     * Binds all views and listeners first and calls initData last, because initData fills these
     * views and may call showVouchers, which needs the coupon views from initCouponViews.
     */
    @Override
    public void initView(View view) {
        new TitleBarBuilder(view)
                .setBackVisible(false)
                .setTitle("确认订单")
                .setCloseVisible(true)
                .setMenuVisible(false);
        // Resets the shared ISPAYCALLBACK flag each time the dialog view is built.
        Constants.ISPAYCALLBACK = false;
        // Back counts as a cancel: the listener gets code 33 and the dialog closes. Menu is
        // consumed with no action; every other key is left to the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogUtil.i("onkeydown");
                    SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                    dismiss();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_MENU;

            }
        });
        // Needed for onEventMainThread to receive PayResultEvent; dismiss and onDestroyView
        // unregister.
        EventBus.getDefault().register(this);

        //点击外部 dialog 不消失
        getDialog().setCanceledOnTouchOutside(false);

        // Views are looked up by resource name through TwUtils.addRInfo or
        // StringHelper.findViewOfPayDialog, with the type in the second argument.
        notifyLayout = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_notify"));
        //默认是不显示的
        notifyLayout.setVisibility(View.GONE);
        closeButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_close"));
        closeButton.setOnClickListener(this);
        serviceNameText = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_service_name"));
        gameNameText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_tv_game_name", view);
        wxPayLayout = (LinearLayout) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_ll_wxpay", view);
        wxPayLayout.setOnClickListener(this);
        zfbPayLayout = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_zfbpay"));
        zfbPayLayout.setOnClickListener(this);
        priceText = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price"));
        productNameText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_tv_game_hint", view);
        notifyText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_tv_notify", view);
        discountPriceText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_tv_price_discount", view);
        normalPayLayout = (PercentRelativeLayout) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_pll_normal", view);
        paySelectLayout = (PercentRelativeLayout) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_ll_pay_select", view);
        payLayout = (LinearLayout) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_ll_pay", view);
        notifyImage = (ImageView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_img_notify", view);
        payCheckLayout = (RelativeLayout) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_rl_pay_check", view);
        payTypeGroup = (CustomNestRadioGroup) StringHelper.findViewOfPayDialog(this, "id", "eltator_rg_pay", view);
        selectPayButton = (Button) StringHelper.findViewOfPayDialog(this, "id", "eltator_btn_select_pay", view);
        selectPayButton.setOnClickListener(this);
        roleInfoLayout = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_role_info"));
        roleNameText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_qr_role_name", view);
        initQrViews(view);
        initCouponViews(view);
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo(getActivity(), "drawable", "eltator_pay_notify_anim"));
        initData(view);
    }

    private void initQrViews(View view) {
        qrLayout = (LinearLayout) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_ll_qr", view);
        qrImage = (ImageView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_qr_img", view);
        qrSelectText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_qr_tv_select", view);
        qrServiceNameText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_qr_tv_service_name", view);
        qrGameHintText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_dialog_pay_qr_tv_game_hint", view);
    }

    /**
     * Without TWPayParams in the arguments the dialog closes at once and the pay event ends as
     * failed. With them it records price and order id, reports the order, fills the order views
     * and picks which pay layout and coupon row to show from the cached init data.
     */
    private void initData(View view) {

        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            doNothing();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            payParams = (TWPayParams) bundle.getSerializable("TWPayParams");
        }

        if (payParams != null) {
            // PayInfo holds price and order id in static fields, visible to other code while this
            // order runs.
            PayInfo.price = payParams.getPrice();
            PayInfo.orderId = payParams.getOrderID();
            LogReportUtils.getDefault().onOrderReport(payParams);
            FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(payParams));
            serviceNameText.setText(StringHelper.newStringBuilder("[").append(payParams.getServerName()).append("]").toString());
            gameNameText.setText(payParams.getRoleName());
            priceText.setText(payParams.getPrice() + "元");
            productNameText.setText(payParams.getProductName());
            // Cached init response stored as JSON under INITLOGINDATA; when it is empty only
            // payLayout is made visible and the coupon row keeps its layout default.
            String initLoginData = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");

            if (!TextUtils.isEmpty(initLoginData)) {
                InitBean initBean = JsonUtils.fromJson(initLoginData, InitBean.class);
                // checkUp equal to 1 shows payCheckLayout; any other value, or any missing part of
                // the chain, shows payLayout instead.
                if (initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null && initBean.getData().getUiConfig().getCheckUp() == 1) {
                    payCheckLayout.setVisibility(View.VISIBLE);
                } else {
                    payLayout.setVisibility(View.VISIBLE);
                }
                // use_voucher equal to 1 shows the coupon row and applies a default voucher;
                // otherwise the row is hidden.
                if (initBean != null && initBean.getData() != null && initBean.getData().getVoucherConfig() != null && initBean.getData().getVoucherConfig().getUse_voucher() == 1) {
                    couponLayout.setVisibility(View.VISIBLE);
                    showVouchers(payParams);
                } else {
                    couponLayout.setVisibility(View.GONE);
                }
            } else {
                payLayout.setVisibility(View.VISIBLE);
            }

            // Reports purchase step ID 12 once the view has inflated; reportPurchase later sends
            // ID 13 on each pay choice.
            JSONObject properties = new JSONObject();
            try {
                properties.put("SDK_PURCHASE_ID", "12");
                properties.put("ornum", payParams.getOrderID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addViewInflateFinishReport(view, true, "SDK_PURCHASE", properties);
        } else {
            // Closes without the state check and ends the pay event with a failure message naming
            // the missing params.
            dismissAllowingStateLoss();
            Boom.endEvent("pay", false, "TWPayParams is null");
        }


    }

    private void initCouponViews(View view) {
        couponLayout = (LinearLayout) StringHelper.findViewOfPayDialog(this, "id", "eltator_ll_coupon", view);
        originalPriceText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_tv_or_price", view);
        couponPriceText = (TextView) StringHelper.findViewOfPayDialog(this, "id", "eltator_tv_coupon_price", view);
        couponPriceText.setOnClickListener(this);
    }

    /**
     * With at least one voucher the first is applied by default, so the shown price starts reduced
     * and the coupon text turns red; with none, the text says none are available in the plain
     * input color.
     */
    private void showVouchers(TWPayParams payParams) {
        vouchers = payParams.getVoucher();
        if (vouchers != null && vouchers.size() > 0) {
            couponPriceText.setTextColor(getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_red")));
            applyVoucher(vouchers.get(0).getCode(), vouchers.get(0).getMoney());
        } else {
            couponPriceText.setText("暂无可用");
            couponPriceText.setTextColor(getResources().getColor(TwUtils.addRInfo(getActivity(), "color", "eltator_input_text_color")));
        }
    }

    private void doNothing() {
    }

    /**
     * Every order request goes through here with the session uid and name; the channel string is
     * one of wxQr, wxWap, aliQr, aliApp or aliWap, the same values onPayResponse matches.
     */
    private void requestPay(String channel) {
        viewModel.requestPayOrder(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getUname(), channel, payParams);
    }

    /**
     * Ignores taps within 300 ms of the last one and saves the order before requesting. Without
     * the app whose package is com.tencent.mm it switches to a QR order and sets qrFallback;
     * otherwise it asks for wxWap.
     */
    private void payByWechat() {
        if (IsFastClickUtils.isFastClick(300L)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }
        savePayOrder();
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            qrFallback = true;
            requestPay("wxQr");
            return;
        }

        requestPay("wxWap");
    }

    /**
     * In QR mode a failed query is held back until the countdown ends, so the periodic polls don't
     * close the dialog; for example, with qrFallback true and qrPending false, a query error at a
     * 5-second tick does nothing. Otherwise the params, with paymentChannel added, go to
     * checkOrderResult under the order number's hashCode, and the dialog fails.
     */
    public void onPayQueried(int errorNumber, String msg, String orderNo) {
        if (qrPending || !qrFallback) {
            LogUtil.e("Payquery ret:" + errorNumber + ":" + msg);
            String payParamString = JsonUtils.toJson(payParams);
            try {
                JSONObject jsonObject = new JSONObject(payParamString);
                jsonObject.put("paymentChannel", payChannel);
                payParamString = jsonObject.toString();
            } catch (JSONException e) {
                //解析失败时使用原始参数
            }
            SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(orderNo.hashCode(), payParamString);
            onPayFailed(errorNumber, msg);
        }

    }

    /**
     * Hides the shared loading dialog, shows the error code and message, sends code 11 to the
     * listener and closes.
     */
    public void onPayFailed(int errorNumber, String msg) {
        LoadingDialog.dismissLoading();
        ToastUtils.toastShow(this.getActivity(), "支付失败，错误码：" + errorNumber + "  " + msg);
        SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
        dismiss();
    }

    /**
     * Shows the server message, sends code 10, notifies the lifecycle proxy and the report with
     * the channel, and deletes the order that savePayOrder stored before the request.
     */
    public void onPaySuccess(QueryOrderResultBean bean) {
        ToastUtils.toastShow(getActivity(), bean.getErrorMessage());
        SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
        FrameworkLifecycleProxy.of().onPurchase(Intention.of().setExt(payChannel).setObj(payParams));
        LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
        SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
        dismiss();
    }

    /**
     * Uses a 5-second guard under the tag AliPayTag, which onActivityResult resets so a tap right
     * after returning from the web page is accepted. The order is saved before the request, as in
     * payByWechat.
     */
    private void payByAlipay() {
        if (IsFastClickUtils.isFastClick(5 * 1000L, "AliPayTag")) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        savePayOrder();
        // Without the app whose package is com.eg.android.AlipayGphone, a QR order is requested
        // and qrFallback is set.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            qrFallback = true;
            requestPay("aliQr");
            return;
        }
        // Channel ids "1" and "68", or isEltator, use the in-app Alipay flow. All others open the
        // Alipay web page.
        if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.isEltator()) {
            requestPay("aliApp");
        } else {
            requestPay("aliWap");
        }
    }

    /**
     * Runs when the web pay page started with request code 123 returns; whatever the codes, it
     * clears the zfb click guard and asks for a delayed query, which queryOrder only sends if a
     * pay flag allows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("网页支付回调 = " + requestCode + " " + resultCode);
        IsFastClickUtils.resetFastClick("AliPayTag");
        queryOrder(true);
    }

    /**
     * Queries only when a failure event arrived, a web page was opened, or a QR order is in use;
     * the aliApp flow alone triggers no query. delay is true after a return or event and false
     * from the QR timer.
     */
    private void queryOrder(boolean delay) {
        if (payFailNotified || wxWapStarted || qrFallback || aliWapStarted) {
            viewModel.queryPayResult(payParams.getOrderID(), delay);
        }
    }

    /**
     * Dispatches by the identity of the clicked view. Each pay choice sets payChannel before the
     * pay call, because savePayOrder inside that call writes the channel into the stored order.
     */
    @Override
    public void onClick(View v) {
        // Set on every click, including close, where dismiss clears it again.
        Constants.TWPAYDIALOGSHOWING = true;
        //关闭
        if (v == closeButton) {
            // Close sends code 33, the same cancel code the back key uses.
            dismiss();
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
            Boom.endEvent("pay");
            return;
        }
        //微信支付
        if (v == wxPayLayout) {
            payChannel = "wx";
            payByWechat();
            // The report type is rolet for wx and roleo for zfb.
            reportPurchase("rolet");
            return;
        }
        //支付宝支付
        if (v == zfbPayLayout) {
            payChannel = "zfb";
            payByAlipay();
            reportPurchase("roleo");

            return;
        }

        // With no vouchers a toast is shown and CouponDialog is not opened.
        if (v == couponPriceText) {
            if (vouchers == null || vouchers.size() <= 0) {
                ToastUtils.toastShow(getActivity(), "暂无优惠券可用");
                return;
            }

            CouponDialog couponDialog = new CouponDialog();

            Bundle bundle = new Bundle();

            // The list goes to CouponDialog as a Serializable argument; its callbacks return
            // through applyVoucher, which updates payParams and the price views.
            bundle.putSerializable("BUNDLE_TWORDER_VOUCHER", (Serializable) vouchers);

            couponDialog.setArguments(bundle);

            couponDialog.setVoucherListener(new CouponDialog.VoucherListener() {
                @Override
                public void onVoucherCleared() {
                    // An empty code with zero money unchecks every voucher and restores the full
                    // price.
                    applyVoucher("", 0f);
                }

                @Override
                public void onVoucherSelected(String code, float voucherMoney) {
                    applyVoucher(code, voucherMoney);
                }
            });
            couponDialog.show(getFragmentManager(), "twCouponDialog");

            return;
        }
        if (v == selectPayButton) {

            int checkedRadioButtonId = payTypeGroup.getCheckedRadioButtonId();

            // View.NO_ID means no radio button is checked.
            if (checkedRadioButtonId == View.NO_ID) {
                ToastUtils.toastShow(getActivity(), "请选择支付方式");
            } else {
                // Radio ids are resolved by name on each tap. The hb choice uses the zfb channel
                // and differs only by setting the hb flag on payParams before the order request.
                if (checkedRadioButtonId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_zfb_pay")) {
                    payChannel = "zfb";
                    payByAlipay();
                    reportPurchase("roleo");
                } else if (checkedRadioButtonId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_hb_pay")) {
                    payChannel = "zfb";
                    payParams.setHb(true);
                    payByAlipay();
                    reportPurchase("roleo");
                } else if (checkedRadioButtonId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_wx_pay")) {
                    payChannel = "wx";
                    payByWechat();
                    reportPurchase("rolet");
                }
            }
            return;
        }
    }

    /**
     * Sends purchase step ID 13 with the order number and the type, rolet or roleo, in the
     * gameroleid field.
     */
    private void reportPurchase(String type) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("SDK_PURCHASE_ID", "13");
            properties.put("ornum", payParams.getOrderID());
            properties.put("gameroleid", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport("SDK_PURCHASE", properties);

    }

    //使用代金券
    private void applyVoucher(String code, float voucherMoney) {
        payParams.setVoucherCode(code);
        LogUtil.i("voucher:" + code);
        for (int i = 0; i < vouchers.size(); i++) {
            if (vouchers.get(i).getCode().equals(code)) {
                vouchers.get(i).setChecked(true);
            } else {
                vouchers.get(i).setChecked(false);
            }
        }

        if (voucherMoney > 0 && !TextUtils.isEmpty(code)) {
            couponPriceText.setText("-￥" + voucherMoney);
            roleInfoLayout.setVisibility(View.GONE);
            priceText.setText(payParams.getPrice() - voucherMoney + "元");
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.getPaint().setAntiAlias(true);
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText(StringHelper.newStringBuilder("原价").append(payParams.getPrice()).append("元").toString());
        } else {
            couponPriceText.setText(vouchers.size() + "张可用");
            roleInfoLayout.setVisibility(View.VISIBLE);
            priceText.setText(payParams.getPrice() + "元");
            originalPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Also unregisters when the view is destroyed, covering teardown that does not pass through
     * dismiss.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives PayResultEvent on the main thread, per EventBus's onEventMainThread naming rule.
     * Code 10 reports success, deletes the saved order and closes; 11 sets payFailNotified and
     * queries the server, returning without closing; 33 shows a cancel toast; 10033 shows the
     * event's own message; every code except 11 ends in dismiss.
     */
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.i(StringHelper.newStringBuilder("onEventMainThread - PayResultEvent=").append(event.getPayCode()).toString());
        Boom.put("pay", "PayResultEvent", new Gson().toJson(event));

        String msg = "";
        if (event.getPayCode() == 10) {
            msg = "支付成功";
            SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
            LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
            SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
            dismiss();
            Boom.endEvent("pay");
        } else if (event.getPayCode() == 11) {
            payFailNotified = true;
            queryOrder(true);
            return;
        } else if (event.getPayCode() == 33) {
            msg = "支付取消";
        }
        if (event.getPayCode() == 10033) {
            msg = event.getMsg();
        }
        ToastUtils.toastShow(getActivity(), msg);

        dismiss();
    }

    //显示二维码
    private void showQrCode(String payType, String qrUrl) {
        qrServiceNameText.setText(serviceNameText.getText().toString());
        qrGameHintText.setText(productNameText.getText().toString());
        roleNameText.setText(gameNameText.getText().toString());
        if (TextUtils.isEmpty(qrUrl)) {
            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
            payStarted = false;
        } else {

            String text = payType.equals("wxQr") ? StringHelper.newStringBuilder("使用<font color='#00d600'> 微信 </font>扫码，支付 <font color='#FFA201'>").append(priceText.getText().toString()).toString() : StringHelper.newStringBuilder("使用<font color='#00a1f1'> 支付宝 </font>扫码，支付 <font color='#FFA201'>").append(priceText.getText().toString()).toString();
            qrSelectText.setText(Html.fromHtml(text));
            normalPayLayout.setVisibility(View.GONE);
            paySelectLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            payCheckLayout.setVisibility(View.GONE);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(qrUrl, qrImage, true);
            qrPending = false;
            startCountDown();
        }
    }

    /**
     * Runs for 120000 ms with a tick every 5000 ms, about 24 queries without delay; at the end
     * qrPending is set before the last query, so a failure from then on is reported.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                queryOrder(false);
            }

            @Override
            public void onFinish() {
                qrPending = true;
                queryOrder(false);
            }
        };
        countDownTimer.start();
    }

    //根据支付方式处理下单结果
    public void onPayResponse(String payType, RechargeWebJavaBean bean) {

        // Only one order response is acted on per dialog (one with an empty QR address aside). A
        // second one is refused with a toast, and the user must place a new order.
        if (payStarted) {

            ToastUtils.toastShow(getActivity(), "禁止重复发起支付，可重新进行下单");
        } else {
            payStarted = true;
            // The two QR channels show a code in this dialog; the two wap channels open
            // TwWebReActivity with request code 123 and a bg value, and the return lands in
            // onActivityResult; aliApp hands appInfo to AliPayHelper.
            if ("wxQr".equals(payType)) {
                showQrCode(payType, bean.getData().getQrCode());
            } else if ("aliQr".equals(payType)) {
                showQrCode(payType, bean.getData().getQrCode());
            } else if ("wxWap".equals(payType)) {
                // Set before the page starts so the query made on return is allowed; aliWapStarted
                // below does the same.
                wxWapStarted = true;
                Intent intent = new Intent(getActivity(), TwWebReActivity.class);
                intent.putExtra("bg", "wei");
                intent.putExtra("pay_url", bean.getData().getPayUrl());
                startActivityForResult(intent, 123);
            } else if ("aliWap".equals(payType)) {
                aliWapStarted = true;

                Intent intent = new Intent(getActivity(), TwWebReActivity.class);
                intent.putExtra("bg", "alipay");
                intent.putExtra("pay_url", bean.getData().getPayUrl());
                startActivityForResult(intent, 123);
            } else if ("aliApp".equals(payType)) {
                new AliPayHelper(getActivity()).pay(bean.getData().getAppInfo());
            }
        }
    }

    /**
     * Stores the params as JSON with paymentChannel added, keyed by order id; the success paths
     * remove it with deleteDatabaseOrder. Empty JSON skips saving, and a JSON error keeps the JSON
     * without the channel.
     */
    private void savePayOrder() {
        String payParamsJson = JsonUtils.toJson(payParams);
        if (TextUtils.isEmpty(payParamsJson)) {
            TwLogUtils.w("payParams is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(payParamsJson);
            jsonObject.put("paymentChannel", payChannel);
            payParamsJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Order order = new Order();
        order.setOrderId(payParams.getOrderID());
        order.setPayParams(payParamsJson);
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }

    /**
     * Sizes the window from the shorter screen side: 0.9 of it wide and 0.75 of it high. Example:
     * a 1080 by 2340 portrait screen gives 972 by 810 pixels.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //dialog 宽度和高度根据手机屏幕来设置
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), (int) (dm.heightPixels * 0.75));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.75));
            }


        }
    }
}
