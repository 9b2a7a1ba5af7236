package com.eltator.gamesdk.sql.dao;

/** A pay order saved on the device until it is known to be paid. */
public class Order {

    private String orderId;
    private String payParams;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }
}
