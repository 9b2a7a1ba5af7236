/*
 * Declares the order callback, which separates a parsed refusal from a parsed order. Failures
 * without a JSON answer arrive through the inherited onDataNotAvailable.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.gamesdk.data.source.DataCallBack;
import com.eltator.gamesdk.net.model.GetOrderResult;

/**
 * Callbacks of OrderRepository's requests.
 */
public interface Contract {

    interface LoadOrderCallback extends DataCallBack {
        void onGetOrderFailData(GetOrderResult getOrderResult);

        void onGetOrderSuccess(GetOrderResult getOrderResult);
    }
}
