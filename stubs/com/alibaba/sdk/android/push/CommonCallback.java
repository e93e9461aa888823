/*
 * Stand-in for Ali push (com.alibaba.sdk.android.push; a push service that is not rebuilt): the
 * answer to a push registration.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
