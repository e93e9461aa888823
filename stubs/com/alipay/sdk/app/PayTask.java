/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, a payment service that is not rebuilt): nothing is
 * ever paid. pay answers the "cancelled by the user" status, unless a test has called
 * answerPaidForTest(true); payInterceptorWithUrl takes no URL over.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes pay answer success (status 9000) instead of cancelled (6001). */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers in the SDK's result format: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return paidForTest
                ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={Payment cancelled};result={}";
    }

    /** Answers false: no page URL is handed to Alipay, so the web view loads it. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }
}
