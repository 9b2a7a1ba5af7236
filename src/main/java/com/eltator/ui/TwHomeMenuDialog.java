/*
 * Fills the user-centre dialog with the session's user name and, when the init-before data has a
 * logout detail, that detail's game text. The delete page is revealed by the delete button, or at
 * once when the arguments carry child_jump "delete_account". Confirming on that page calls
 * TwPresenter.deleteAccount with the detail's commit text.
 */
package com.eltator.ui;

import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.status.TwBaseInfo;

/** The user centre: the account, and its delete-account page (opened at once with "child_jump" = "delete_account"). */
public class TwHomeMenuDialog extends AbsDialogFragmentViewController<TwPresenter> {

    /**
     * Kept as a field so the delete button and the child_jump check reveal the same page.
     */
    private View deletePage;

    @Override
    public TwPresenter provide() {
        return new TwPresenter();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View view) {
        ((TextView) find(view, "eltator_tv_home_account")).setText(TwBaseInfo.gSessionObj.getUname());
        deletePage = find(view, "eltator_ll_home_delete");
        InitBeforeBean initBean = TwConnectSDK.getInstance().getInitBeforeBean();
        // Null if any level is missing (no bean, no data or no logout detail), so the text fill
        // and the confirm handler both check it.
        final InitBeforeBean.DataDTO.LogOutDetailDTO detail = initBean == null || initBean.getData() == null ? null : initBean.getData().getLogoutDetail();
        if (detail != null) {
            ((TextView) find(view, "eltator_tv_home_delete_text")).setText(detail.getGameText());
        }
        find(view, "eltator_tv_home_delete").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePage.setVisibility(View.VISIBLE);
            }
        });
        find(view, "eltator_tv_home_delete_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logout detail, a fixed fallback text is passed as the commit text.
                viewModel.deleteAccount(getActivity(), detail == null ? "账号已注销" : detail.getCommitText());
            }
        });
        find(view, "eltator_tv_home_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Checked after the listeners are set, so a jump straight to the delete page still has a
        // working confirm button.
        if (getArguments() != null && "delete_account".equals(getArguments().getString("child_jump"))) {
            deletePage.setVisibility(View.VISIBLE);
        }
    }
}
