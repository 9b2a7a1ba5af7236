package com.eltator.gamesdk.eventbus.event;

/** Posted by the login views: a text (account, phone or reason) and an action code. */
public class LoginEvent {
    private final String msg;
    private final int code;

    public LoginEvent(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
