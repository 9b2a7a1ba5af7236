package com.eltator.ui;

import android.app.Activity;
import android.view.View;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.AntiOauthContent;

/**
 * The anti-addiction limit: the server's message and its button (title = label). A button
 * whose content is "oauth" opens the real-name check beside a close button.
 */
public class TwAntiAddictionTips {

    public static void show(final Activity activity, AntiOauthContent button, String message) {
        boolean oauth = button != null && "oauth".equals(button.getContent());
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setContent(message).setCancelOutside(false).setDiaCancelable(false).setShowOneBtn(!oauth)
                .setLeftBtnText(oauth ? "稍后再说" : button == null ? null : button.getTitle())
                .setRightBtnText(button == null ? null : button.getTitle())
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SDKPlugin.getInstance().getPluginListener().showAuthenticationDialog(activity, true);
                    }
                });
        dialog.show(activity.getFragmentManager(), "antiAddictionTips");
    }
}
