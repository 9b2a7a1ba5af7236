/*
 * Makes the pay dialog's two server calls and hands the parsed answers to the PayDialog held by
 * the base view model. requestPayOrder shows a loading spinner, posts uid, uname, the channel as
 * pay_type and the order params to /sdk/pay, and hides the spinner on either outcome.
 * queryPayResult posts the order id to /sdk/pay_query from the main looper, either at once or
 * after QUERY_DELAY ms. Every callback checks isActive first, so an answer that arrives after the
 * dialog has closed is dropped.
 */
package proguard.com.com.tanwan1.com.tanwan1;

import android.os.Handler;
import android.os.Looper;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.Requests;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;

import org.json.JSONObject;

import java.util.Map;

import proguard.com.com.tanwan1.com.eltator.PayDialog;
import proguard.com.com.tanwan6.LoadingDialog;

/** The pay dialog's requests: the pay request for a channel and the order's pay state. */
public class PayPresenter extends AbsViewModel<PayDialog> {

    /** A query after a payment page waits for the server to hear of the payment. */
    public static final long QUERY_DELAY = 2000;
    /**
     * Bound to the main looper, so queries start on the UI thread whichever thread calls
     * queryPayResult.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PayPresenter(PayDialog view) {
        super(view);
    }

    @Override
    public boolean isActive() {
        // view.get() can return null. That case, like a dialog that is not created or not showing,
        // counts as inactive.
        PayDialog dialog = view.get();
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    /** Asks the server to pay the order by the channel; ends in onPayResponse or onPayFailed. */
    public void requestPayOrder(String uid, String uname, final String channel, TWPayParams params) {
        // view.get() is used here without a check, so call this only while the dialog is attached
        // to an activity.
        LoadingDialog.showLoading(view.get().getActivity(), "请求中...", false);
        Map<String, String> form = Requests.fields(Requests.params("uid", uid, "uname", uname, "pay_type", channel), params);
        BaseService.post("/sdk/pay", form, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                // The spinner is dismissed before the isActive check, so it closes even when the
                // dialog is already gone.
                LoadingDialog.dismissLoading();
                if (isActive()) {
                    view.get().onPayResponse(channel, JsonUtils.fromJson(json.toString(), RechargeWebJavaBean.class));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LoadingDialog.dismissLoading();
                if (isActive()) {
                    view.get().onPayFailed(code, msg);
                }
            }
        });
    }

    /** Asks the server whether the order is paid; ends in onPaySuccess or onPayQueried. */
    public void queryPayResult(final String orderId, boolean delay) {
        // The wait is 2000 ms when delay is true and 0 otherwise. With 0 the query still runs on a
        // later pass of the main loop, not inside this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseService.post("/sdk/pay_query", Requests.params("order_id", orderId), new BaseService.Result() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (isActive()) {
                            view.get().onPaySuccess(JsonUtils.fromJson(json.toString(), QueryOrderResultBean.class));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (isActive()) {
                            // The order id goes back with the failure code and message.
                            view.get().onPayQueried(code, msg, orderId);
                        }
                    }
                });
            }
        }, delay ? QUERY_DELAY : 0);
    }
}
