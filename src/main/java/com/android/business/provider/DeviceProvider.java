/*
 * Device operations keyed by serial number or device id: adding, binding and removing devices,
 * reading config, log, network, status, time, version and storage, and setting many device
 * properties. isLoaded and renameDevice are the only methods that can throw BusinessException.
 * isLoaded is the only one that returns a value.
 */
package com.android.business.provider;

import android.os.Handler;

import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

/**
 * The calls of IDeviceProvider (which ProviderManager.getDeviceProvider hands out) under other
 * names. Most calls hand results to the given Handler.
 * changeDeviceName, removeDevice, resetDevice and setDeviceEnabled take no Handler, so they give
 * the caller no reply channel.
 */
public interface DeviceProvider extends BaseProvider {
    /**
     * The device credentials are passed as plain String arguments along with the model, serial
     * number and display name.
     */
    void addDevice(String model, String sn, String devName, String devUsername, String devPassword, Handler handler);

    void bindDevice(String devId, String bssid, Handler handler);

    /**
     * changeDeviceName and renameDevice both take an id and a new name; only renameDevice can
     * report failure, and it does so through BusinessException.
     */
    void changeDeviceName(String sn, String devName);

    void checkDeviceUpdate(String sn, String channelId, Handler handler);

    /**
     * Takes only the serial number, whereas deleteDevice also takes a chType and a Handler.
     */
    void removeDevice(String sn);

    void formatDeviceStorage(String sn, String channelID, Handler handler);

    void getDeviceConfig(String sn, Handler handler);

    void getDeviceLog(String sn, Handler handler);

    void getDeviceNetwork(String sn, Handler handler);

    void getDeviceStatus(String sn, Handler handler);

    void getDeviceTime(String sn, Handler handler);

    void getDeviceVersion(String sn, Handler handler);

    void getDeviceStorage(String sn, Handler handler);

    void setDeviceLevel(String deviceId, int level, Handler handler);

    /**
     * Returns directly rather than through a Handler.
     */
    boolean isLoaded() throws BusinessException;

    void pingDevice(String sn, Handler handler);

    void queryDeviceInfo(String deviceId, Handler handler);

    void queryDeviceSetting(String sn, String channelID, Handler handler);

    void rebootDevice(String sn, Handler handler);

    void deleteDevice(String sn, String chType, Handler handler);

    void renameDevice(String deviceId, String nickname) throws BusinessException;

    void resetDevice(String sn);

    void setSecretKey(String deviceId, SecretKeyInfo key, Handler handler);

    void setDeviceProperty(String sn, String keyName, String keyVal, Handler handler);

    void setDeviceConfig(String sn, String configStr, Handler handler);

    void setDeviceAlarm(String sn, String alarmId, Handler handler);

    void setDeviceDelay(String sn, long delay, Handler handler);

    void setDeviceNetwork(String sn, String ip, Handler handler);

    void setDeviceTime(String sn, String time, Handler handler);

    void setDeviceAutoUpdate(String sn, boolean configStr, Handler handler);

    void setWifiConfig(String devId, WifiInfo router, Handler handler);

    void setDeviceSetting(String sn, String typeName, int bUseExtraFlash, Handler handler);

    void setDeviceState(String devId, boolean state, Handler handler);

    void setDeviceTimeout(String devId, long timeout, Handler handler);

    void setDeviceEnabled(String sn, boolean enabled);

    void setDevicePower(String sn, String powerMode, Handler handler);

    /**
     * The argument order differs from the rest, with enabled before sn. setDeviceEnabled above
     * carries the same two values but has no Handler.
     */
    void setDeviceStatus(boolean enabled, String sn, Handler handler);

    void setDeviceFlag(String deviceId, boolean useDevUsernameAndrPassword, Handler handler);

    void setDeviceField(String sn, String channelTypeName, String channelType, Handler handler);

    void setDeviceOption(String sn, String ssid, boolean enabled, Handler handler);

    void setDeviceMode(String deviceId, int mode, Handler handler);

    void startDevice(String id, Handler handler);

    void stopDevice(String sn, String channelID, Handler handler);

    void unbindDeviceUser(String devId, String bssid, Handler handler);

    void upgradeDevice(String sn, String stackInit, Handler handler);

    /**
     * Shares its name with ChannelProvider.setChannelOption but takes no key string, so the two
     * are not interchangeable.
     */
    void setChannelOption(String sn, String channelId, boolean enabled, Handler handler);
}
