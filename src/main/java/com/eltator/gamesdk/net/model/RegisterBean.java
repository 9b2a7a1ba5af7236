/*
 * Reads a sessionId at the answer's top level, beside data, and a uname inside data.
 */
package com.eltator.gamesdk.net.model;

public class RegisterBean {
    private String sessionId;
    private Data data;

    public String getSessionId() {
        return sessionId;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;

        public String getUname() {
            return uname;
        }
    }
}
