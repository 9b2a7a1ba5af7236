/*
 * Reads the update answer's data: an update tip, a download path, an SDK version name, and update
 * and download types, all as strings.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class VersionUpdateBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Only Data is Serializable; VersionUpdateBean itself is not.
     */
    public static class Data implements Serializable {
        private String updateTip;
        private String downloadPath;
        private String sdkVersionName;
        private String updateType;
        private String downloadType;

        public String getUpdateTip() {
            return updateTip;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public String getUpdateType() {
            return updateType;
        }

        public String getDownloadType() {
            return downloadType;
        }
    }
}
