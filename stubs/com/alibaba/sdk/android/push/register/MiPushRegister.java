/*
 * Stand-in for Ali push (com.alibaba.sdk.android.push; a push service that is not rebuilt): the
 * Xiaomi vendor channel; there is no vendor push here, so registering does nothing.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MiPushRegister {

    private MiPushRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
