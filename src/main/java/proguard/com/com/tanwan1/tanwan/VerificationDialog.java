/*
 * Wraps the login package's VerificationDialog behind a callback interface of its own. The wrapped
 * dialog is built in the constructor and runs when startVerification calls its start. Its success
 * and failure come back as onVerified and onVerifyFailed.
 */
package proguard.com.com.tanwan1.tanwan;

import android.app.Activity;

public class VerificationDialog {

    public interface VerifyCallback {
        void onVerified();

        void onVerifyFailed();
    }

    /**
     * Created once per wrapper, so each startVerification call runs this same dialog.
     */
    private final proguard.com.com.login.tanwan.VerificationDialog dialog;

    public VerificationDialog(Activity activity, final VerifyCallback callback) {
        dialog = new proguard.com.com.login.tanwan.VerificationDialog(activity, new proguard.com.com.login.tanwan.VerificationDialog.VerifyCallback() {
            @Override
            public void onVerifySuccess() {
                callback.onVerified();
            }

            @Override
            public void onVerifyFailed() {
                callback.onVerifyFailed();
            }
        });
    }

    public void startVerification() {
        dialog.start();
    }
}
