package com.mm.android.devicemodule.devicemainpage.model.device;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Device operations for the main page. Methods taking a Handler report back through it rather than
 * by return value; loadDevice, for example, posts what 1.
 */
public interface DeviceModel {
    void fetchDeviceSetting(String mDeviceId, String productId, Handler handler);

    void modifyDeviceSetting(String mDeviceId, String productId, Handler handler);

    DHDevice getDevice(String sn);

    void loadDevice(String sn, Handler handler);

    void switchDeviceState(String deviceId, boolean state, Handler handler);

    void sendDeviceCommand(String deviceId, String command, Handler handler);

    void queryDeviceStatus(String deviceId, Handler handler);

    void setDeviceCommand(String deviceId, String command, Handler handler);

    void renameDevice(String sn, String name);

    void startTalk(boolean isDHOA, String szDeviceName, String szIP, String szPort,
                   boolean isPassEnable, String szPass, boolean isNeedAuth, boolean isNeedSound,
                   boolean isMobileDevice, LCSDK_TalkerListener talkListener);

    void stopTalk();
}
