package com.mm.android.mobilecommon.entity;

/**
 * An order made for a report strategy: its id and the payment text to hand to the payment app.
 */
public class ReportStrategyOrderInfo extends DataInfo {
    private String orderId;
    private String orderInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
