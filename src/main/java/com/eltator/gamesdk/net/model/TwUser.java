/*
 * Holds a user's int id and token. The empty constructor leaves them 0 and null, and the other
 * constructor sets both.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class TwUser implements Serializable {
    private int userID;
    private String token;

    public TwUser() {
    }

    public TwUser(int userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
