/*
 * Static holder of a single loading Dialog: each show first dismisses the previous one, and cancel
 * clears the reference even if dismiss fails.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/** The SDK's one loading spinner: at most one is shown at a time. */
public class TwLoadingDialog {

    /**
     * Keeps the dialog, and so its activity, referenced until cancelDialogForLoading runs.
     */
    private static Dialog dialog;

    public static void showDialogForLoading(Activity activity) {
        showDialogForLoading(activity, null, false);
    }

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // Dismissal comes first, so even a finishing activity clears the old spinner before the
        // early return.
        cancelDialogForLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = View.inflate(activity, TwUtils.addRInfo(activity, "layout", "eltator_dialog_loading"), null);
        // An empty or null msg keeps the layout's default text.
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) view.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_msg"))).setText(msg);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Outside taps never close it; only the back key can, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void cancelDialogForLoading() {
        if (dialog != null && dialog.isShowing()) {
            // dismiss can throw if the owning window is gone; the error is swallowed and the
            // reference is still cleared.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }
}
