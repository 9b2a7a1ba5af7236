package com.eltator.gamesdk.net.model;

public class InitBeforeBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private LogOutDetailDTO logoutDetail;
        private UserOnceDetail userOnceDetail;

        public LogOutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        public UserOnceDetail getUserOnceDetail() {
            return userOnceDetail;
        }

        public static class LogOutDetailDTO {
            private int winSwitch;
            private int type;
            private String gameTitle;
            private String gameText;
            private String commitText;

            public int getWinSwitch() {
                return winSwitch;
            }

            public int getType() {
                return type;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public String getCommitText() {
                return commitText;
            }
        }

        public static class UserOnceDetail {
            private int winSwitch;

            public int getWinSwitch() {
                return winSwitch;
            }
        }
    }
}
