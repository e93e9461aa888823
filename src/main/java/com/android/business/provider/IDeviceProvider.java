/*
 * Declares the device operations that callers reach through this provider, on top of BaseProvider.
 * Nearly every call takes a device id and a Handler and returns void, so its outcome arrives only
 * as messages to that Handler. isReady and setDeviceNewVersion answer directly instead, and report
 * failure by throwing BusinessException. A few calls take no Handler and declare no exception, so
 * no result or message comes back from them.
 */
package com.android.business.provider;

import android.os.Handler;

import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

/**
 * The device operations of the device manager module, routed as
 * "/DeviceManagerModule/provider/DeviceProvider" and fetched via ProviderManager.getDeviceProvider.
 * Most calls answer through the Handler: what 1 with the result, what 2 with the error code.
 */
public interface IDeviceProvider extends BaseProvider {
    void refreshDevices(String deviceId, Handler handler);

    /** Caches the signed-in account's devices, channels and accessories. */
    void loadDevices(Handler handler);

    /**
     * Answers synchronously as a boolean rather than through a Handler, and may throw
     * BusinessException.
     */
    boolean isReady() throws BusinessException;

    void getBreathLight(String deviceId, Handler handler);

    void setBreathLight(String deviceId, boolean isStatus, Handler handler);

    void deleteDevice(boolean isStatus, String deviceId, Handler handler);

    void bindDevice(String deviceId, String jsonStr, Handler handler);

    void getVersionInfo(String deviceId, Handler handler);

    void upgradeDevice(String code, String deviceId, Handler handler);

    void queryUpgradeStatus(String deviceId, int delay, Handler handler);

    void modifyDeviceName(String deviceId, String flag, Handler handler);

    void queryWifiInfo(String deviceId, Handler handler);

    void getWifiList(String deviceId, Handler handler);

    /**
     * Takes the chosen network as a WifiInfo, whereas queryWifiInfo and getWifiList need only the
     * device id.
     */
    void connectWifi(String deviceId, WifiInfo mCurrentWifi, Handler handler);

    void getDeviceModel(String deviceId, Handler handler);

    /**
     * Synchronous: it returns nothing and reports failure only by throwing BusinessException.
     */
    void setDeviceNewVersion(String deviceId, String newVersion) throws BusinessException;

    void getAlarmSound(String deviceId, Handler handler);

    void setAlarmSound(String deviceId, String status, Handler handler);

    void getAudibleVisualAlarm(String deviceId, Handler handler);

    void setAudibleVisualAlarm(String deviceId, boolean isEnableable, Handler handler);

    void setAlarmStatus(String deviceId, boolean isEnableable, Handler handler);

    void queryFrameReversed(String deviceId, String jsonStr, Handler handler);

    void setFrameReversed(String deviceId, String channel, boolean isAuth, Handler handler);

    void modifyEncryptPassword(String deviceId, String channel, String jsonStr, Handler handler);

    void setEncryptPassword(String deviceId, String token, Handler handler);

    void disableEncryption(String deviceId, String code, Handler handler);

    void verifyEncryptPassword(String deviceId, String oper, Handler handler);

    void verifyEncryptSmsCode(String deviceId, String oper, Handler handler);

    /**
     * This call and the next three take no Handler and declare no exception, so the caller gets
     * neither a result nor an error code from them.
     */
    void saveEncryptPassword(String deviceId, String deviceName);

    void setEncryptDevice(String deviceId, boolean isPublic);

    void removeDeviceLocalData(String deviceId);

    void clearPublicExpire(String deviceId);

    void getSpeechState(String deviceId, String property, Handler handler);

    void setSpeechState(String deviceId, String propertyName, int value, Handler handler);

    void getAddress(String deviceId, String parent, Handler handler);

    void saveAddress(String deviceId, String countryCode, String stateCode, String cityCode, String districtCode, Handler handler);

    void getWeatherInfo(String deviceId, String region, Handler handler);

    /**
     * The date is passed as a String here, while queryCallRecords and getUnlockRecords take it as
     * a long.
     */
    void queryAbilitySwitch(String deviceId, String date, Handler handler);

    void setAbilitySwitch(String deviceId, String eventType, boolean enable, Handler handler);

    void queryCallRecords(String deviceId, long date, Handler handler);

    void getUnlockRecords(String deviceId, long date, Handler handler);

    void getHoverAlarmInfo(String deviceId, Handler handler);

    void getPower(String deviceId, Handler handler);

    void setStayLongTime(String deviceId, int value, Handler handler);

    void getDevKeys(String deviceId, Handler handler);

    void querySecretKeyInfo(String deviceId, String fingerId, String fingerName, Handler handler);

    /**
     * Takes a whole SecretKeyInfo, while querySecretKeyInfo takes the finger id and name as
     * separate strings.
     */
    void setSecretKeyInfo(String deviceId, SecretKeyInfo cardInfo, Handler handler);

    /** Removes the channel shared to this account from it; message 1 on success. */
    void deleteShareDevice(String deviceId, String channelId, Handler handler);
}
