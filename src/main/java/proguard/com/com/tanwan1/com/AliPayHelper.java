package proguard.com.com.tanwan1.com;

import android.app.Activity;

import com.eltator.gamesdk.eventbus.event.PayResultEvent;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the Alipay app's pay call (a billing service, not rebuilt): it takes the order
 * string and, off the main thread as the app's call returns, reports the payment as not made
 * (PayResultEvent 11), so the SDK asks the server for the order's real state.
 */
public class AliPayHelper {

    private final Activity activity;

    public AliPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PayResultEvent(11, "unpaid: " + orderInfo));
            }
        }).start();
    }
}
