/*
 * Parses the pre-init answer's data: a logout dialog detail, a one-time user dialog detail, a
 * permissions list and an agreement text. Both details carry an int winSwitch beside their texts.
 * The logout detail adds an int type and separate game title, game text and commit texts.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class InitBeforeBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * The field name logoutDetail, not the class name LogOutDetailDTO, is what the answer's
         * key must match.
         */
        private LogOutDetailDTO logoutDetail;
        private UserOnceDetail userOnceDetail;
        private List<String> permissions;
        private String agreement;

        public List<String> getPermissions() {
            return permissions;
        }

        public String getAgreement() {
            return agreement;
        }

        public LogOutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        public UserOnceDetail getUserOnceDetail() {
            return userOnceDetail;
        }

        public static class LogOutDetailDTO {
            /**
             * Each winSwitch is an int read as sent, and the two details keep separate switches.
             */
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
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getWinSwitch() {
                return winSwitch;
            }
        }
    }
}
