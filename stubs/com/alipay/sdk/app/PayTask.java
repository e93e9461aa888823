/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, a payment service that is not rebuilt): nothing is
 * ever paid. pay answers "8000", the payment not completed and still to be confirmed, so the app
 * asks its cloud, which holds the order unpaid; payInterceptorWithUrl takes no URL over.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result format: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={8000};memo={Payment not completed};result={}";
    }

    /** Answers false: no page URL is handed to Alipay, so the web view loads it. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }
}
