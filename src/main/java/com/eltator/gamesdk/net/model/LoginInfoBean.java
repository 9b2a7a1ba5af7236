/*
 * Parses a login answer. The code and msg sit at the top, and under data are the uid, user name,
 * password, session id and token, a cancelResetLogin int with its message, an fcm flag and a
 * dialog with title and content.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

public class LoginInfoBean {
    @SerializedName("code")
    private int errorCode;
    @SerializedName("msg")
    private String errorMessage;
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int uid;
        private String uname;
        private String pwd;
        private String sessionid;
        private String token;
        private int cancelResetLogin;
        private String cancelResetMsg;
        /**
         * fcm is read as a boolean, unlike the int flags in the other beans.
         */
        private boolean fcm;
        private Dialog dialog;

        public int getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getToken() {
            return token;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public boolean isFcm() {
            return fcm;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public static class Dialog {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
