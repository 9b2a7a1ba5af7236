/*
 * Pairs two strings, u and p, that are fixed at construction and read through getters only.
 */
package com.eltator.gamesdk.net.model;

public class LoginInfo {
    private String u;
    private String p;

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }
}
