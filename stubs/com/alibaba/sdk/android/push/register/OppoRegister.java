/*
 * Stand-in for Ali push (com.alibaba.sdk.android.push; a push service that is not rebuilt): the
 * Oppo vendor channel; there is no vendor push here, so registering does nothing.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class OppoRegister {

    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
    }
}
