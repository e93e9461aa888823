/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, a payment service that is not rebuilt): the page to
 * return to after a payment taken over from a web page.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {

    private String returnUrl;

    public String getReturnUrl() {
        return returnUrl;
    }
}
