/*
 * Runs the bind-phone check for the before-recharge case, then opens PayDialog. The order's
 * TWPayParams go into the dialog's arguments under the key "TWPayParams" and the dialog is shown
 * with the tag "payDialog".
 */
package com.eltator.ui;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.bindphone.BindPhoneManager;

import proguard.com.com.tanwan1.com.eltator.PayDialog;

/** Opens the pay dialog for an order. */
public class TwPayManager {

    private static final TwPayManager instance = new TwPayManager();

    public static TwPayManager getInstance() {
        return instance;
    }

    public void pay(Activity activity, TWPayParams params) {
        BindPhoneManager.getInstance().resolveSwitch(activity, BindPhoneManager.TYPE_BEFORE_RECHARGE);
        PayDialog payDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", params);
        payDialog.setArguments(bundle);
        payDialog.show(activity, "payDialog");
    }
}
