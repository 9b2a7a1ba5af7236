/*
 * Reads two announcement items, bfItem and afItem, from the answer's data. Each carries int show
 * and type values, a url and a float aspect ratio.
 */
package com.eltator.gamesdk.net.model;

public class AnnouncementBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Item bfItem;
        private Item afItem;

        public Item getBfItem() {
            return bfItem;
        }

        public Item getAfItem() {
            return afItem;
        }

        public static class Item {
            private int show;
            private int type;
            private String url;
            /**
             * A field never set reads as 0, or as null for url.
             */
            private float aspectRatio;

            public int getShow() {
                return show;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public float getAspectRatio() {
                return aspectRatio;
            }
        }
    }
}
