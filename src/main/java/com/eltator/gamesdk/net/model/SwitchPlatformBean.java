/*
 * Reads one int, platform, from the answer's data.
 */
package com.eltator.gamesdk.net.model;

public class SwitchPlatformBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int platform;

        public int getPlatform() {
            return platform;
        }
    }
}
