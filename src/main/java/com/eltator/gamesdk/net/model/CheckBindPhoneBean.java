/*
 * Reads the answer's data: a playero string and a DataTips with title, content and url texts, all
 * through getters only.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class CheckBindPhoneBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private DataTips dataTips;
        private String playero;

        public DataTips getDataTips() {
            return dataTips;
        }

        public String getPlayero() {
            return playero;
        }

        /**
         * Only DataTips implements Serializable; CheckBindPhoneBean and Data do not.
         */
        public static class DataTips implements Serializable {
            private String title;
            private String content;
            private String url;

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
