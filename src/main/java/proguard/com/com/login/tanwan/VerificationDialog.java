/*
 * Shows a confirmation dialog that cannot be cancelled and reports the result through
 * VerifyCallback: the confirm button calls onVerifySuccess and the cancel button calls
 * onVerifyFailed. With no activity, or one that is finishing, it calls onVerifyFailed at once and
 * shows nothing. The callback must be non-null.
 */
package proguard.com.com.login.tanwan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The security check a login passes first when the init data asks for it (passportCheck 1). */
public class VerificationDialog {

    public interface VerifyCallback {
        void onVerifySuccess();

        void onVerifyFailed();
    }

    private final Activity activity;
    private final VerifyCallback callback;

    public VerificationDialog(Activity activity, VerifyCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        // A dialog cannot be shown on a missing or finishing activity, so the check fails the
        // verification instead.
        if (activity == null || activity.isFinishing()) {
            callback.onVerifyFailed();
            return;
        }
        // Because the dialog cannot be cancelled, it closes only through one of the two buttons,
        // and each button calls the callback.
        new AlertDialog.Builder(activity).setTitle("安全验证").setMessage("请点击验证，确认是本人操作")
                .setCancelable(false)
                .setPositiveButton("验证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onVerifySuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onVerifyFailed();
                    }
                }).show();
    }
}
