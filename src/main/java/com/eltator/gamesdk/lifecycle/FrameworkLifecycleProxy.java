package com.eltator.gamesdk.lifecycle;

import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * Hands the pay lifecycle (checkout, purchase) to the attribution frameworks the game ships
 * with; none is linked here, so each step is logged.
 */
public class FrameworkLifecycleProxy {

    private static final FrameworkLifecycleProxy instance = new FrameworkLifecycleProxy();

    public static FrameworkLifecycleProxy of() {
        return instance;
    }

    public void onCheckout(Intention intention) {
        LogUtil.i("framework onCheckout " + JsonUtils.toJson(intention));
    }

    public void onPurchase(Intention intention) {
        LogUtil.i("framework onPurchase " + JsonUtils.toJson(intention));
    }
}
