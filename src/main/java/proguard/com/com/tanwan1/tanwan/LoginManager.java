/*
 * A single, eagerly built instance passes a login result, with every flag in the same order and
 * unchanged, straight to TwLoginManager.handleLoginSuccess.
 */
package proguard.com.com.tanwan1.tanwan;

import android.app.Activity;

import com.eltator.ui.TwLoginManager;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void handleLoginSuccess(Activity activity, String uname, String pwd, boolean autoLogin, String loginType, int cancelResetLogin, String cancelResetMsg, boolean fcm) {
        TwLoginManager.getInstance().handleLoginSuccess(activity, uname, pwd, autoLogin, loginType, cancelResetLogin, cancelResetMsg, fcm);
    }
}
