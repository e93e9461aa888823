package com.mm.android.unifiedapimodule.device;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

/**
 * T must extend UniDeviceInfo, yet isDeviceSupported takes UniDeviceInfo directly rather than T.
 */
public interface DeviceApi<T extends UniDeviceInfo> extends ModuleProvider {

    void removeLocalDevice(Context context, String deviceId);

    /**
     * Synchronous: it takes no Handler and reports failure as BusinessException, unlike
     * wakeUpDevice, which reports through a Handler.
     */
    void removeDevice(String deviceId) throws BusinessException;

    void queryDeviceStatus(String deviceId, int index, Handler handler);

    void addCollectionPoint(String deviceId, int index, CollectionPointInfo pointInfo, Handler handler);

    void setDeviceField(String deviceId, int index, String value, Handler handler);

    void renameCollectionPoint(String deviceId, int index, String key, String value, Handler handler);

    void setDeviceList(String deviceId, int index, ArrayList<String> values, Handler handler);

    void loadDevice(String deviceId, Handler handler);

    /**
     * Returns void and takes no Handler, so a caller gets no outcome from this call;
     * saveDevicePassword is the same.
     */
    void saveCloudPassword(String deviceId, String password);

    void loadDeviceByName(String deviceId, String name, Handler handler);

    void setDeviceLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, Handler handler);

    void verifyDevicePassword(String deviceId, String name, String password, Handler handler);

    void updateDeviceWithFlag(String deviceId, String key, String value, boolean flag, Handler handler);

    void setDeviceEnabled(String deviceId, String key, boolean enabled, Handler handler);

    void fetchDevice(String deviceId, boolean online, Handler handler);

    boolean isDeviceSupported(UniDeviceInfo deviceInfo);

    String getDeviceName(String deviceId);

    void queryDeviceByIndex(String deviceId, int index, Handler handler);

    void wakeUpDevice(String deviceId, Handler handler);

    void saveDevicePassword(String deviceId, String password);

    void bindDevice(String deviceId, String key, Handler handler);

    /**
     * Synchronous and may throw BusinessException instead of returning a value.
     */
    boolean isDeviceListReady() throws BusinessException;

    String getDeviceType(String deviceId);

    void queryDeviceChannels(String deviceId, int index, Handler handler);

    void connectDevice(String deviceId, Handler handler);

    void getWeather(String deviceId, String key, Handler handler);

    boolean isDeviceOnline(String deviceId);

    void disconnectDevice(String deviceId, Handler handler);

    void unbindDevice(String deviceId, String key, Handler handler);

    void reconnectDevice(String deviceId, String key, Handler handler);

    /** what 1 carries the search light's modes as a ResponseMapInfo, with the current mode's index. */
    void getSearchLightMode(String deviceId, Handler handler);

    /** what 1 once the mode of that index is saved. */
    void setSearchLightMode(String deviceId, int index, Handler handler);

    /** what 1 carries the search light's durations as a ResponseMapInfo, with the current one's index. */
    void getSearchLightDuration(String deviceId, Handler handler);

    /** what 1 once the duration of that index is saved. */
    void setSearchLightDuration(String deviceId, int index, Handler handler);

    /** Has the cloud send the device of that uuid the upgrade package at url; what 1 once it is taken. */
    void upgradePaasDevice(String uuid, String url, Handler handler);

    /** The AP's lock (away delay) time in seconds, as text: the device's defence delay time. */
    default String getApLockTime(String deviceId, int timeOut) throws BusinessException {
        return ProviderFactory.getSaasProvider().getSecurityCode(deviceId, timeOut);
    }

    default boolean setApLockTime(String deviceId, String time, int timeOut) throws BusinessException {
        return ProviderFactory.getSaasProvider().isTrustedByUser(deviceId, time, timeOut);
    }

    // The names other callers use for the members above; each hands on to its member.

    /** what 1 carries the device's speech-recognition switch as an Integer: 0 off, 1 on. */
    default void getSpeechRecognition(String snCode, String channelId, Handler handler) {
        ProviderFactory.getDHDeviceCustomProvider().querySpeechState(snCode, channelId, handler);
    }

    /** what 1 carries the device's weather area as a list of three names, largest first. */
    default void getDeviceLocation(String snCode, String channelId, Handler handler) {
        ProviderFactory.getDHDeviceCustomProvider().queryWeatherArea(snCode, channelId, handler);
    }

    default String getDevicePassword(String deviceId) {
        return getDeviceName(deviceId);
    }

    default String getSavedPassword(String deviceId) {
        return getDeviceName(deviceId);
    }

    default String getPassword(String deviceId) {
        return getDeviceName(deviceId);
    }

    default String getCloudPassword(String deviceId) {
        return getDeviceType(deviceId);
    }

    default void setDevicePassword(String deviceId, String password) {
        saveDevicePassword(deviceId, password);
    }

    default void savePassword(String deviceId, String password) {
        saveDevicePassword(deviceId, password);
    }

    default void verifyRtspAuth(String deviceId, String name, String password, Handler handler) {
        verifyDevicePassword(deviceId, name, password, handler);
    }

    default void checkDeviceAuth(String deviceId, String name, String password, Handler handler) {
        verifyDevicePassword(deviceId, name, password, handler);
    }

    default void setApLinkage(String deviceId, String apId, LinkageInfo linkageInfo, Handler handler) {
        setDeviceLinkage(deviceId, apId, linkageInfo, handler);
    }
}
