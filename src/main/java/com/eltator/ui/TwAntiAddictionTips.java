package com.eltator.ui;

import android.app.Activity;
import android.view.View;

import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.AntiOauthContent;

/** The anti-addiction limit: the server's message with its buttons; an oauth button opens the real-name check. */
public class TwAntiAddictionTips {

    public static void show(final Activity activity, final AntiOauthContent content, String tipKey) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setTitle(content.getTitle()).setContent(tipKey).setCancelOutside(false).setDiaCancelable(false)
                .setLeftBtnText(content.getLeftText()).setRightBtnText(content.getRightText())
                .setShowOneBtn(content.getOauth() != 1)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        TwAuthenticationDialog.newInstance("", true).show(activity.getFragmentManager(), "twAuthenticationDialog");
                    }
                });
        dialog.show(activity.getFragmentManager(), "antiAddictionTips");
    }
}
