/*
 * Holds a user name and password that can be set after creation. The empty constructor leaves both
 * null, and the two-argument one sets both.
 */
package com.eltator.gamesdk.model.vo;

public class Access {
    private String userName;
    private String password;

    public Access() {
    }

    public Access(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
