/*
 * Builds JSON properties for order, pay, login-error and register events and hands each to
 * onReport. onReport sends it to the analytics library as a named event whose message is the
 * properties' JSON text. Order and pay reports share the same three pay fields.
 */
package com.eltator.gamesdk.logreport;

import com.eltator.game.sdk.TWPayParams;
import com.hardy.boom.Boom;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's event reports (order, pay, login error, register), sent through the analytics. */
public class LogReportUtils {

    private static final LogReportUtils instance = new LogReportUtils();

    public static LogReportUtils getDefault() {
        return instance;
    }

    public void onReport(String event, JSONObject properties) {
        Boom.create(event).message(properties.toString()).endEvent();
    }

    public void onOrderReport(TWPayParams params) {
        onReport("SDK_ORDER", payProperties(params));
    }

    /**
     * Adds the pay channel and the success flag to the three order fields.
     */
    public void onPayReport(TWPayParams params, String channel, boolean success) {
        JSONObject properties = payProperties(params);
        put(properties, "channel", channel);
        put(properties, "success", success);
        onReport("SDK_PAY", properties);
    }

    public void onLoginErrorReport(int type, int code, String result, String sdkCode, String sdkMsg) {
        JSONObject properties = new JSONObject();
        put(properties, "type", type);
        put(properties, "code", code);
        put(properties, "msg", result);
        put(properties, "sdk_code", sdkCode);
        put(properties, "sdk_msg", sdkMsg);
        onReport("SDK_LOGIN_ERROR", properties);
    }

    /**
     * Only the user name goes into the report; the password parameter is not put.
     */
    public void onRegisterReport(String userName, String password) {
        JSONObject properties = new JSONObject();
        put(properties, "uname", userName);
        onReport("SDK_REGISTER", properties);
    }

    private JSONObject payProperties(TWPayParams params) {
        JSONObject properties = new JSONObject();
        put(properties, "ornum", params.getOrderID());
        put(properties, "amount", params.getPrice());
        put(properties, "product", params.getProductName());
        return properties;
    }

    /**
     * A value that JSONObject rejects is printed and left out, so the report is still sent without
     * that key.
     */
    private void put(JSONObject properties, String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
