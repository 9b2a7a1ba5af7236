/*
 * Fills a common dialog with the title and content of the init-before data's one-time notice, with
 * refuse on the left and accept on the right. Each button closes the dialog before it tells the
 * listener, so the listener can open the next screen without this one over it.
 */
package com.eltator.ui;

import android.view.View;

import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.InitBeforeBean;

/** The one-time agreement notice of the init-before data; each button closes it and tells the caller. */
public class TwTemporaryAgreementDialog extends TwCommomDialog {

    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * The data and its user-once detail must be non-null; if either is missing this throws
     * NullPointerException.
     */
    public void setData(InitBeforeBean.DataDTO data) {
        setTitle(data.getUserOnceDetail().getTitle());
        setContent(data.getUserOnceDetail().getContent());
        setLeftBtnText("不同意");
        setRightBtnText("同意");
    }

    /**
     * The listener must not be null, because a tap calls it without a check.
     */
    public void setOnButtonClickListener(final OnButtonClickListener listener) {
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onLeftButtonClick();
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRightButtonClick();
            }
        });
    }
}
