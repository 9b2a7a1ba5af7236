/*
 * Reads only an answer's code and msg, ignoring any data.
 */
package com.eltator.gamesdk.net.model;

public class BaseDataV2 {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
