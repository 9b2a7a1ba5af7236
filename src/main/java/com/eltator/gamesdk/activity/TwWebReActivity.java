/*
 * Closing sets RESULT_OK whatever the page did, so a caller waiting for a result learns only that
 * the page was closed, not how it ended.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.utils.TwUtils;

/** A web page for the URL it is given ("pay_url"); links to apps open those apps; closing returns to the caller. */
public class TwWebReActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TwUtils.addRInfo(this, "layout", "eltator_activity_web"));
        WebView webView = findViewById(TwUtils.addRInfo(this, "id", "eltator_wv_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    // With no app for the scheme startActivity throws; the error is caught and the
                    // link is still consumed, so the WebView does not try to load it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("pay_url"));
        findViewById(TwUtils.addRInfo(this, "id", "eltator_tv_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
