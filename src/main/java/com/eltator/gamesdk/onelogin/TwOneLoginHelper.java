/*
 * Bridges CarrierAuth's one-click login to one AbstractTwOneLoginListener. The SDK calls
 * preGetToken and requestToken, and CarrierAuth then calls onAuthPageShown, onButton and onToken
 * on this object, each passed straight to the listener. For that reason
 * setAbstractTwOneLoginListener has to come first.
 */
package com.eltator.gamesdk.onelogin;

import android.app.Activity;

import standin.CarrierAuth;

/** Joins the carrier's one-click login to the SDK's listener. */
public class TwOneLoginHelper implements CarrierAuth.Listener {

    private AbstractTwOneLoginListener listener;

    public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener listener) {
        this.listener = listener;
    }

    public void preGetToken() {
        String operator = CarrierAuth.preGetNumber();
        // The number pre-fetch has already run at this point; without a listener only its report
        // is dropped.
        if (listener == null) {
            return;
        }
        // No operator counts as failure, with code -1.
        if (operator == null) {
            listener.onPreGetTokenFail(-1, "no sim");
        } else {
            listener.onPreGetTokenSuccess(operator, false);
        }
    }

    public void requestToken(Activity activity, String privacyUrl, boolean hideRegister, boolean forceAuth) {
        if (activity == null || listener == null) {
            return;
        }
        CarrierAuth.openAuthPage(activity, privacyUrl, hideRegister, this);
    }

    @Override
    public void onAuthPageShown() {
        listener.onAuthActivityCreate();
    }

    @Override
    public void onButton(int operation) {
        listener.onOperationEvent(operation);
    }

    @Override
    public void onToken(String code, String msg, String token) {
        // A null token is the failure case, and the code text is parsed to an int, so "1001"
        // reaches onRequestTokenFail as 1001.
        if (token == null) {
            listener.onRequestTokenFail(Integer.parseInt(code), msg);
        } else {
            listener.onRequestTokenSuccess(code, msg, token);
        }
    }
}
