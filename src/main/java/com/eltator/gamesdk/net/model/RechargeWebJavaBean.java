/*
 * Reads three strings from the answer's data, a qrCode, a payUrl and an appInfo, through getters
 * only.
 */
package com.eltator.gamesdk.net.model;

public class RechargeWebJavaBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String qrCode;
        private String payUrl;
        private String appInfo;

        public String getQrCode() {
            return qrCode;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getAppInfo() {
            return appInfo;
        }
    }
}
