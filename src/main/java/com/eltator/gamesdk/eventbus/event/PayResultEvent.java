/*
 * Carries a payment's outcome as an int code and a message, both fixed at construction and read
 * back through getters.
 */
package com.eltator.gamesdk.eventbus.event;

public class PayResultEvent {
    private final int payCode;
    private final String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
