/*
 * Device-level siren, encryption-check and channel-share queries, each answering through a
 * Handler. Unlike the siren calls in ChannelOperations, startSiren and querySiren here take a
 * device id with a localTime string.
 */
package com.mm.android.unifiedapimodule.devicecontrol;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

public interface ConfigApi extends ModuleProvider {

    void stopSiren(String deviceId, Handler handler);

    void startSiren(String deviceId, String localTime, Handler handler);

    void querySiren(String deviceId, String localTime, Handler handler);

    void getVerifyEncryptInfo(String deviceId, String key, Handler handler);

    void getChannelShareInfo(String deviceId, String channelId, Handler handler);
}
