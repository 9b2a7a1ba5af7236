/*
 * Builds the update prompt from its arguments: versionName, UpdateTip, downloadPath and
 * UpdateType. The left button opens the download path with an ACTION_VIEW intent. For a forced
 * update (UpdateType "1") back and outside taps do not close the dialog, and it stays open after
 * the tap.
 */
package com.eltator.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.eltator.gamesdk.base.dialog.TwCommomDialog;

/** The update tip: its button opens the download path; UpdateType "1" (forced) leaves no way to skip it. */
public class TwVersionUpdateDialog extends TwCommomDialog {

    public static final String DOWNLOAD_TYPE = "DownloadType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the dialog is created; with none this throws
        // NullPointerException.
        Bundle args = getArguments();
        final String downloadPath = args.getString("downloadPath");
        final boolean forced = "1".equals(args.getString("UpdateType"));
        setTitle("发现新版本 " + args.getString("versionName"));
        setContent(args.getString("UpdateTip"));
        setLeftBtnText("立即更新");
        setRightBtnText("稍后再说");
        setShowOneBtn(forced);
        // Cancelable and cancel-outside both follow !forced, so either flag changes only with
        // UpdateType.
        setDiaCancelable(!forced);
        setCancelOutside(!forced);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadPath)));
                // A forced update keeps the dialog up, so the player comes back from the download
                // to the same prompt.
                if (!forced) {
                    dismiss();
                }
            }
        });
    }
}
