/*
 * Forwards show and hide of the loading dialog to proguard.com.com.tanwan6.LoadingDialog, passing
 * the message and the cancel flag unchanged.
 */
package proguard.com.com.loading;

import android.app.Activity;

public class LoadingDialog {

    public static void showLoading(Activity activity, String msg, boolean cancelable) {
        proguard.com.com.tanwan6.LoadingDialog.showLoading(activity, msg, cancelable);
    }

    public static void hideLoading() {
        proguard.com.com.tanwan6.LoadingDialog.dismissLoading();
    }
}
