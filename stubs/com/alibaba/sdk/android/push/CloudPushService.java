/*
 * Stand-in for Ali push (com.alibaba.sdk.android.push; a push service that is not rebuilt): the
 * app's push channel. Registering gives this install a device id of its own (kept in the app's
 * preferences), answered on the main thread; no push server is reached, so no push arrives.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    /** The id of this install, or null before register. */
    String getDeviceId();
}
