/*
 * Sends the account-deletion request for the current session's uid and session id, with a loading
 * dialog shown until an answer comes. A failure shows a toast with the code and message. A success
 * passes the commit text and the response to TwPluginListener's deleteAccountSuccess.
 */
package com.eltator.ui;

import android.app.Activity;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eventlistener.TwPluginListener;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;

/** The user centre's requests. */
public class TwPresenter {

    public void deleteAccount(final Activity activity, final String commitText) {
        // Both callbacks cancel this dialog before doing anything else.
        TwLoadingDialog.showDialogForLoading(activity);
        AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                TwLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(activity, "错误码：" + code + "  " + msg);
            }

            @Override
            public void onRequestSuccess(BaseDataV2 data) {
                TwLoadingDialog.cancelDialogForLoading();
                new TwPluginListener(activity).deleteAccountSuccess(activity, commitText, data);
            }
        });
    }
}
