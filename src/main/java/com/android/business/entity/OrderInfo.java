package com.android.business.entity;

/**
 * An order the cloud created for a purchase: its id and the order text that the payment is made
 * with.
 */
public class OrderInfo extends DataInfo {

    private final String orderId;
    private final String orderInfo;

    public OrderInfo(String orderId, String orderInfo) {
        this.orderId = orderId;
        this.orderInfo = orderInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
