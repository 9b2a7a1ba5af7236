/*
 * Places orders with the server. Both public methods put the price id and extra text, plus an
 * ak_type for the channel variant, into a form together with the pay params. They post it through
 * one private method that maps BaseService's three outcomes onto the three callback methods.
 * Callbacks run on the main thread, because BaseService delivers there.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.Requests;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The order request: the pay params go to the server, which answers the order (or why not).
 */
public class OrderRepository {
    private static final OrderRepository instance = new OrderRepository();

    public static OrderRepository provide() {
        return instance;
    }

    public void loadOrder(String priceId, String extraStr, TWPayParams twPayParams, Contract.LoadOrderCallback callBack) {
        order("/sdk/order", Requests.fields(Requests.params("price_id", priceId, "ext", extraStr), twPayParams), callBack);
    }

    public void loadOrderByChannel(String priceId, String akType, String extraStr, TWPayParams twPayParams, Contract.LoadOrderCallback callBack) {
        order("/sdk/order_channel", Requests.fields(Requests.params("price_id", priceId, "ak_type", akType, "ext", extraStr), twPayParams), callBack);
    }

    private void order(String path, Map<String, String> params, final Contract.LoadOrderCallback callBack) {
        BaseService.post(path, params, new BaseService.Result() {
            @Override
            public void onSuccess(JSONObject json) {
                callBack.onGetOrderSuccess(JsonUtils.fromJson(json.toString(), GetOrderResult.class));
            }

            @Override
            public void onFailData(JSONObject json) {
                // A JSON answer with a non-zero code is still parsed, so the caller can read
                // errorCode, errorMessage and any dialogData.
                callBack.onGetOrderFailData(JsonUtils.fromJson(json.toString(), GetOrderResult.class));
            }

            @Override
            public void onFail(int code, String msg) {
                // There is no JSON here: the code is -1 when the call failed, -2 for a non-JSON
                // 200 answer, and otherwise the HTTP status.
                callBack.onDataNotAvailable(code, msg);
            }
        });
    }
}
