/*
 * Keeps process-wide SDK state in static fields: the app context, the app, channel and des values,
 * and one Session. The session holds the login answer in memory and mirrors it to
 * SharedPreferences as JSON. After a restart it reads the answer back lazily through gContext, and
 * its getters work on an empty Data when no bean exists.
 */
package com.eltator.gamesdk.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

public class TwBaseInfo {
    public static Context gContext;
    public static String gAppId = "";
    public static String gChannelId = "";
    public static String gDes = "";
    public static final Session gSessionObj = new Session();

    /** The logged-in user's session, kept in SharedPreferences. */
    public static class Session {
        static final String KEY = "session_info";
        private LoginInfoBean infoBean;

        public void setInfoBean(Context context, LoginInfoBean bean) {
            infoBean = bean;
            // A null bean removes the saved key, because SPUtils.put removes on null.
            SPUtils.put(context, KEY, bean == null ? null : JsonUtils.toJson(bean));
        }

        public LoginInfoBean getInfoBean() {
            // Reading back needs gContext to be set; if the parse yields null, infoBean stays null
            // and the next call reads again.
            if (infoBean == null && gContext != null) {
                infoBean = JsonUtils.fromJson((String) SPUtils.get(gContext, KEY, ""), LoginInfoBean.class);
            }
            return infoBean;
        }

        private LoginInfoBean.Data data() {
            LoginInfoBean bean = getInfoBean();
            return bean == null || bean.getData() == null ? new LoginInfoBean.Data() : bean.getData();
        }

        public String getUid() {
            return String.valueOf(data().getUid());
        }

        public String getUname() {
            return data().getUname();
        }

        public String getSessionid() {
            return data().getSessionid();
        }

        public String getToken() {
            return data().getToken();
        }
    }
}
