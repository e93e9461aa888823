/*
 * Holds a WeChat pay order as plain text fields on top of DataInfo. Each setter stores its value
 * and each getter returns it as is.
 */
package com.mm.android.mobilecommon.entity.order;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A WeChat pay order: its id and the fields the WeChat pay request needs.
 */
public class WechatPayOrderInfo extends DataInfo {
    private String orderId;
    private String partnerId;
    private String prepayInfo;
    /**
     * Stored as given; the class never generates a nonce itself.
     */
    private String noncestr;
    /**
     * Kept as a String, not a number, so it is passed on in exactly the form it was set.
     */
    private String timestamp;
    /**
     * appSign is stored as received; this class neither computes nor verifies it.
     */
    private String appSign;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(String prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }
}
