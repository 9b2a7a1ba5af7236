/*
 * Parses the init answer's data into two parts. The UI config holds a privacy URL and the int
 * flags showBuoy, checkUp, passportCheck and regHidden, and the voucher config holds one
 * use_voucher int.
 */
package com.eltator.gamesdk.net.model;

public class InitBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UiConfig uiConfig;
        private VoucherConfig voucherConfig;

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public VoucherConfig getVoucherConfig() {
            return voucherConfig;
        }

        public static class UiConfig {
            private String userPrivacyUrl;
            /**
             * These int flags keep whatever number the answer sends; nothing here limits them to 0
             * or 1.
             */
            private int showBuoy;
            private int checkUp;
            private int passportCheck;
            private int regHidden;

            public String getUserPrivacyUrl() {
                return userPrivacyUrl;
            }

            public int getShowBuoy() {
                return showBuoy;
            }

            public int getCheckUp() {
                return checkUp;
            }

            public int getPassportCheck() {
                return passportCheck;
            }

            public int getRegHidden() {
                return regHidden;
            }
        }

        public static class VoucherConfig {
            private int use_voucher;

            public int getUse_voucher() {
                return use_voucher;
            }
        }
    }
}
