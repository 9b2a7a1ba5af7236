/*
 * One shared manager opens the login dialog under the tag "logindialog" and finishes each login. A
 * server answer goes through onLoginSuccess, which saves the account, the session and the
 * auto-login flags. It then calls handleLoginSuccess, which closes the dialog found by that tag,
 * stores the session id and reports the user to TwConnectSDK. handleLoginSuccess reads the session
 * from TwBaseInfo, so the session must be set before it runs.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;

import proguard.com.com.login.LoginDialog;

/** Opens the login dialog and finishes every login. */
public class TwLoginManager {

    private static final TwLoginManager instance = new TwLoginManager();

    public static TwLoginManager getInstance() {
        return instance;
    }

    public void login(Activity activity, String authCode) {
        FragmentManager manager = activity.getFragmentManager();
        // The tag check stops a second call from stacking another login dialog on top.
        if (manager.findFragmentByTag("logindialog") == null) {
            new LoginDialog().show(manager, "logindialog");
        }
    }

    /** A login answer from the server: the account and session are saved, then the login finishes. */
    public void onLoginSuccess(Activity activity, LoginInfoBean bean) {
        LoginInfoUtils.addLoginInfo(activity, bean.getData().getUname(), bean.getData().getPwd(), true);
        // Must run before handleLoginSuccess, which reads the uid, token and session id from this
        // session.
        TwBaseInfo.gSessionObj.setInfoBean(activity, bean);
        SPUtils.put(activity, "isautologin", true);
        SPUtils.put(activity, "savepsd", true);
        handleLoginSuccess(activity, bean.getData().getUname(), bean.getData().getPwd(), true, "1",
                bean.getData().getCancelResetLogin(), bean.getData().getCancelResetMsg(), bean.getData().isFcm());
    }

    public void handleLoginSuccess(Activity activity, String uname, String pwd, boolean autoLogin, String loginType, int cancelResetLogin, String cancelResetMsg, boolean fcm) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("logindialog");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        SPUtils.put(activity, "sessionid", TwBaseInfo.gSessionObj.getSessionid());
        // The uid string must parse as an int; a non-numeric uid throws NumberFormatException
        // here.
        TwConnectSDK.getInstance().loginSuccess(new TwUser(Integer.parseInt(TwBaseInfo.gSessionObj.getUid()), TwBaseInfo.gSessionObj.getToken()));
    }
}
