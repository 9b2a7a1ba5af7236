/*
 * Reads three int switches from the answer's data, named after_login, before_recharge and
 * after_recharge. Unlike most beans here, its Data has setters, so the values can be changed after
 * parsing.
 */
package com.eltator.gamesdk.net.model;

public class BindPhoneSwitchBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A switch never set in the answer reads as 0.
         */
        private int after_login;
        private int before_recharge;
        private int after_recharge;

        public int getAfter_login() {
            return after_login;
        }

        public void setAfter_login(int after_login) {
            this.after_login = after_login;
        }

        public int getBefore_recharge() {
            return before_recharge;
        }

        public void setBefore_recharge(int before_recharge) {
            this.before_recharge = before_recharge;
        }

        public int getAfter_recharge() {
            return after_recharge;
        }

        public void setAfter_recharge(int after_recharge) {
            this.after_recharge = after_recharge;
        }
    }
}
