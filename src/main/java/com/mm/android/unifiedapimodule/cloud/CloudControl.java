package com.mm.android.unifiedapimodule.cloud;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

public interface CloudControl extends ModuleProvider {
    void createWechatOrder(long id, String token, int page, Handler mHandler);

    void queryOrderState(String token, String model, Handler mHandler);

    /**
     * Verifies a paid order against the cached channel given by the second and third values.
     */
    void prepareWechatPay(String newPlayToken, String model, String file, String channelId, Handler handler);
}
