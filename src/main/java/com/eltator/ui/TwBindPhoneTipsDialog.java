/*
 * Reuses the common dialog layout for the bind-phone tip. The title and content come from the
 * serialized DataTips argument; the left button closes the dialog and the right button opens
 * TwWebReActivity. provide returns null, so this controller supplies no data object.
 */
package com.eltator.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;

/** The bind-phone tip of the check answer ("check_bind_phone"); its bind button opens the tip's page. */
public class TwBindPhoneTipsDialog extends AbsDialogFragmentViewController<Object> {

    @Override
    public Object provide() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    @Override
    public void initView(View view) {
        // Callers must set arguments holding a DataTips under this key before showing the dialog.
        final CheckBindPhoneBean.Data.DataTips tips = (CheckBindPhoneBean.Data.DataTips) getArguments().getSerializable("check_bind_phone");
        this.<TextView>find(view, "eltator_tv_dialog_title").setText(tips.getTitle());
        this.<TextView>find(view, "eltator_tv_dialog_content").setText(tips.getContent());
        TextView later = find(view, "eltator_tv_dialog_lift");
        later.setText("稍后绑定");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        TextView bind = find(view, "eltator_tv_dialog_right");
        bind.setText("立即绑定");
        // With no URL the bind button is hidden, which leaves only the later button.
        bind.setVisibility(TextUtils.isEmpty(tips.getUrl()) ? View.GONE : View.VISIBLE);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip's URL is passed under the extra key pay_url, and the tip closes once the
                // page is started.
                startActivity(new Intent(getActivity(), TwWebReActivity.class).putExtra("pay_url", tips.getUrl()));
                dismissAllowingStateLoss();
            }
        });
    }
}
