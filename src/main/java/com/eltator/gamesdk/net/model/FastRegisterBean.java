/*
 * Reads a uname and pwd pair from the answer's data, through getters only.
 */
package com.eltator.gamesdk.net.model;

public class FastRegisterBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
