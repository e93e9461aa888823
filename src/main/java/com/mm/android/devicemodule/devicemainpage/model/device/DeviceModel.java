/*
 * Contract for device page operations: deleting channels and APs, reading and refreshing a device,
 * alarm and siren control, storing an encryption key, and two-way talk. Seven methods report
 * results through the passed Handler. getDevice returns synchronously, and talk results go to the
 * LCSDK_TalkerListener given to startTalk until stopTalk ends the session.
 */
package com.mm.android.devicemodule.devicemainpage.model.device;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceModel {
    void deleteChannel(String deviceId, String channelId, Handler handler);

    void deleteAp(String deviceId, String apId, Handler handler);

    DHDevice getDevice(String sn);

    void loadDevice(String sn, Handler handler);

    void setAlarmEnable(String deviceId, boolean enable, Handler handler);

    void startSiren(String deviceId, String localTime, Handler handler);

    void stopSiren(String deviceId, Handler handler);

    void getSirenStatus(String deviceId, String localTime, Handler handler);

    void saveEncryptKey(String deviceId, String encryptKey);

    void startTalk(boolean isDHOA, String szDeviceName, String szIP, String szPort,
                   boolean isPassEnable, String szPass, boolean isNeedAuth, boolean isNeedSound,
                   boolean isMobileDevice, LCSDK_TalkerListener talkListener);

    void stopTalk();
}
