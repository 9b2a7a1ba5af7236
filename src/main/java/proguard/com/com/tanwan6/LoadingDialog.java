package proguard.com.com.tanwan6;

import android.app.Activity;
import android.content.Context;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

/** The loading dialog under its other name: the SDK's one loading spinner, TwLoadingDialog. */
public class LoadingDialog {

    public static void showLoading(Context context, String message, boolean cancelable) {
        TwLoadingDialog.showDialogForLoading((Activity) context, message, cancelable);
    }

    public static void dismissLoading() {
        TwLoadingDialog.cancelDialogForLoading();
    }
}
