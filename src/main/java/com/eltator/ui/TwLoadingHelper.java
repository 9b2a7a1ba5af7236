/*
 * Passes show and dismiss straight to TwLoadingDialog's loading dialog, so callers need only an
 * Activity.
 */
package com.eltator.ui;

import android.app.Activity;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

public class TwLoadingHelper {

    public static void show(Activity activity) {
        TwLoadingDialog.showDialogForLoading(activity);
    }

    public static void dismiss() {
        TwLoadingDialog.cancelDialogForLoading();
    }
}
