/*
 * Reads only an order query's code and msg, mapped by @SerializedName onto errorCode and
 * errorMessage.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

public class QueryOrderResultBean {
    @SerializedName("code")
    private int errorCode;
    @SerializedName("msg")
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
