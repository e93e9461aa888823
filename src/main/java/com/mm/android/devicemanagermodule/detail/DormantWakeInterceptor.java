/*
 * For the device detail and media play routes, looks up the device behind the CHANNEL_UUID extra
 * and, if that device is online and has the Dormant ability, sends a wake-up request without
 * waiting for its result. Every other route, and every lookup failure, falls through untouched,
 * and navigation always continues afterwards.
 */
package com.mm.android.devicemanagermodule.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 控制台和直播页对于休眠设备进行唤醒
 *
 */
@Interceptor(priority = 5)
public class DormantWakeInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/DeviceModule/activity/DeviceDetailActivity".equals(postcard.getPath()) || "/playModule/activity/MediaPlayActivity".equals(postcard.getPath())) {
            Bundle bundle = postcard.getExtras();
            if (bundle.containsKey("CHANNEL_UUID")) {
                String channelUuid = bundle.getString("CHANNEL_UUID");
                UniDeviceInfo deviceInfo = null;
                try {
                    // The device serial is derived from the channel UUID and then read from the
                    // cached device list; a BusinessException leaves deviceInfo null, so no
                    // wake-up is sent.
                    String deviceSn = DeviceUtils.getSnCode(channelUuid);
                    deviceInfo = (UniDeviceInfo) ProviderFactory.getOldDeviceCacheProvider().getDevice(deviceSn);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                if (deviceInfo != null && deviceInfo.isOnline() && deviceInfo.hasAbility("Dormant")) {
                    // The null Handler means no result is reported back, so the route proceeds
                    // while the device may still be waking.
                    ProviderFactory.getDeviceProvider().wakeUpDevice(deviceInfo.getSnCode(), (Handler) null);
                }
            }
        }
        // Reached on every path; without this call the route would not proceed past the
        // interceptor.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {

    }
}
