/*
 * Device cache contract over DHDevice, DHDeviceLite, DHChannel, DHAp and their extra records,
 * keyed by device id and, below it, by channel or AP id. Most members are synchronous getters,
 * list calls, per-field updates and clears. loadDeviceAsync is the one that answers through a
 * Handler. The defaults at the end are alternate names that hand on to those members. The
 * exception is refreshDevices, which leaves the cache untouched and posts a refresh event on the
 * default EventBus.
 */
package com.mm.android.unifiedapimodule.devicecontrol;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public interface DeviceStore extends ModuleProvider {

    /**
     * Returns the lite record; getDeviceById and getDevice return the full DHDevice for the same
     * id.
     */
    DHDeviceLite getDeviceLite(String deviceId);

    List<DHDeviceLite> listDeviceLites(boolean flag);

    void saveAp(DHAp ap);

    void saveDevice(DHDevice device);

    void setDeviceType(String deviceId, int type);

    void loadDeviceAsync(String deviceId, Handler handler);

    void setNetworkSignal(String deviceId, DHNetworkSignal signal);

    void setDeviceName(String deviceId, String name);

    void updatePublicExpire(String deviceId, String key, long timestamp);

    void updatePublicLiveInfo(String deviceId, String key, long timestamp, String source);

    void updateCameraStatus(String deviceId, String channelId, String state);

    /**
     * Wi-Fi, electric and status fields are passed as Strings, even the enabled flags and levels,
     * so callers format them before the call.
     */
    void updateDeviceWifiState(String deviceId, String wifiSsid, String wifiEnabled, String wifiLevel);

    void updateDeviceElectricInfo(String deviceId, String electricEnabled, String electricRate, String chargeState, String batteryLevel);

    /**
     * Takes the same four electric fields as updateDeviceElectricInfo, plus a channel id.
     */
    void updateChannelElectricInfo(String deviceId, String channelId, String electricEnabled, String electricRate, String chargeState, String batteryLevel);

    void setDeviceOption(String deviceId, String key, boolean enabled);

    void updateApUpgradeState(String deviceId, String apId, boolean haveNewVersion, String version);

    void setElectricInfo(String deviceId, List<DeviceEletricInfo> electricInfos);

    void setApExpandState(String deviceId, boolean flag);

    void updateDeviceUpgradeState(String deviceId, boolean haveNewVersion, String version);

    void saveDeviceLites(List<DHDeviceLite> deviceLites);

    /**
     * Both save calls take whole lists; saveChannels also takes a long time value.
     */
    void saveChannels(List<DHChannel> channels, long time);

    void setStoreFlags(boolean enabled, boolean notify);

    DHDevice getDeviceById(String deviceId);

    void updateDevice(DHDevice device);

    void setDeviceAddress(String deviceId, String address);

    void updateChannelName(String deviceId, String channelId, String newname);

    void updateChannelCover(String deviceId, String channelId, String picType, String picUrl);

    void updateChannelWifiState(String deviceId, String channelId, String wifiSsid, String wifiEnabled, String wifiLevel);

    void setDeviceAutoLogin(String deviceId, String key, boolean enabled);

    void setWifiStates(String deviceId, List<WifiStateInfo> wifiStates);

    void updateDevices(List<DHDevice> devices);

    /**
     * Takes the channel as the same int as setDeviceType.
     */
    boolean isAutoCover(String deviceId, int channelNum);

    /**
     * Declares no BusinessException, unlike DeviceManagerApi.toDHDevices, which also turns a
     * DHDeviceLite list into DHDevices.
     */
    List<DHDevice> toDeviceList(List<DHDeviceLite> deviceLites);

    void removeDevice(String deviceId);

    void updateDeviceUsername(String deviceId, String userName);

    void updateChannelShareToOthers(String deviceId, String channelId, String isShare);

    void updateStorageStrategy(String deviceId, String channelId, String storageStrategyStatus, String storageStrategyExpireTime);

    List<DHDeviceLite> listAllDeviceLites();

    void saveDeviceOrder(List<String> deviceIds);

    /**
     * Group ids are Strings here and in countDevices, whereas DeviceManagerApi.listDevicesByGroup
     * takes a long group id.
     */
    List<DHDevice> listDevicesOf(String groupId);

    void updateDevicePassword(String deviceId, String password);

    void updateChannelRemindStatus(String deviceId, String channelId, String remindStatus);

    void updateWeatherInfo(String deviceId, String status, String alarm, String explosionProof);

    List<DHDevice> listAllDevices();

    void clearDevice(String deviceId);

    void updateDeviceStatus(String deviceId, String status);

    void updateApEnable(String deviceId, String apId, String apEnable);

    List<DHDevice> listOnlineDevices();

    int countDevices(String groupId);

    void updateDeviceSdcardStatus(String deviceId, String sdcardStatus);

    void updateApLockStatus(String deviceId, String apId, String lockStatus);

    List<DHChannel> listChannels();

    void clearChannels(String deviceId);

    void clearChannelKey(String deviceId, String channelId);

    void clearChannelKeyPair(String deviceId, String channelId, String value);

    /** Caches a channel's overturn status (a DHChannel.OverturnStatus name) with its extra row. */
    default void updateChannelOverturn(String deviceId, String channelId, String overturnStatus) {
        // The overturn status travels as the third argument of clearChannelKeyPair, so any change
        // to how that method treats its third argument changes this update too.
        clearChannelKeyPair(deviceId, channelId, overturnStatus);
    }

    List<DHAp> listAps();

    List<DHChannel> listChannelsOf(String deviceId);

    void updateDeviceName(String deviceId, String name);

    void updateApSignalIntensity(String deviceId, String apId, String sigIntensity);

    void clearAll();

    /**
     * Drops the device lites from memory and from the local store, so the next list comes from
     * the cloud.
     */
    void clearCache();

    void clearDeviceById(String deviceId);

    void clearDeviceByKey(String deviceId, String key);

    void updateApElectric(String deviceId, String apId, String currentElectric);

    List<DHDeviceExtra> listDeviceExtras();

    List<DHAp> listApsOf(String deviceId);

    void updateSceneMode(String deviceId, String apId);

    void clearApKeyFull(String deviceId, String apId, String value);

    DHDeviceExtra getDeviceExtra(String deviceId);

    List<String> listDeviceIds();

    void clearExtra(String deviceId, String key);

    DHChannel getChannel(String deviceId, String channelId);

    List<DHDevice> listDevices();

    void updateSpeechState(String deviceId, String state);

    DHAp getAp(String deviceId, String apId);

    void setApState(String deviceId, String apId);

    void updatePanoUrl(String deviceId, String panoUrl);

    DHChannelExtra getChannelExtra(String deviceId, String channelId);

    void setChannelExtra(String deviceId, String channelId);

    void setCloudPassword(String deviceId, String password);

    void setChannelExtraValue(String deviceId, String channelId);
    // The name other callers use for listDeviceExtras.
    default List<DHDeviceExtra> getDeviceExtras() {
        // A pure alias: an override of listDeviceExtras changes what this returns.
        return listDeviceExtras();
    }

    // The name other callers use for getDeviceById.
    default DHDevice getDevice(String deviceId) {
        // Unlike DeviceManagerApi.getDevice, this form declares no BusinessException, so callers
        // of the store need no try block.
        return getDeviceById(deviceId);
    }

    // The names the app shell uses.

    default void clear() {
        // Hands on to clearAll, not to clearCache, which by its own comment drops only the device
        // lites.
        clearAll();
    }

    default void putDevice(DHDevice device) {
        // putDevice and saveDevice are the same write; an override of saveDevice is what putDevice
        // runs.
        saveDevice(device);
    }

    default void queryDevice(String deviceId, Handler handler) {
        // The only default that answers through a Handler, by way of loadDeviceAsync.
        loadDeviceAsync(deviceId, handler);
    }

    /** Has the device list reload its devices from the cloud. */
    default void refreshDevices() {
        // Nothing in the store changes here. Whatever subscriber receives the refreshAllDeviceList
        // event does the reload, so the cache keeps its old contents until that subscriber acts.
        EventBus.getDefault().post(new DeviceActionEvent(DeviceActionEvent.refreshAllDeviceList));
    }

    default void sync() {
        // Calls refreshDevices rather than posting the event itself, so an implementation that
        // overrides refreshDevices changes sync too.
        refreshDevices();
    }
}
