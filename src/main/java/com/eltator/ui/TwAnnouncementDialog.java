/*
 * A dialog fragment built from layout eltator_dialog_announcement: its WebView loads a page, and a
 * close view dismisses the dialog.
 */
package com.eltator.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.base.dialog.BaseCustomDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/** The notice page: loads the URL it was shown under (its tag). */
public class TwAnnouncementDialog extends BaseCustomDialogFragment {

    @Override
    public String getLayoutId() {
        return "eltator_dialog_announcement";
    }

    @Override
    public void initView(View view) {
        WebView webView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_wv_announcement"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getTag());
        view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_announcement_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still closes the dialog after the activity has saved
                // its state, where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
