/*
 * Answers device repository queries from the shared device cache manager, turning cached
 * DHDeviceLite and DHDevice records into UniDeviceInfo objects or booleans. It keeps no state, so
 * init and clearCache are empty. listDevices builds minimal entries, and hasDevice parses a
 * "$"-joined key and checks the cached device's channel or ap id lists. The username and password
 * setters write straight through to the cache manager.
 */
package com.mm.android.devicemodule.base.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.mobilecommon.devicehelper.DeviceInfoConverter;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.device.DeviceRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备缓存提供方
 */
@Route(path = "/DHDeviceModule/provider/DHOldDeviceCacheProvider")
public class DeviceCacheProvider implements DeviceRepository {

    /**
     * 获取设备列表
     */
    @Override
    public List<UniDeviceInfo> listDevices(boolean isOnline, boolean paasMode) {

        // Each entry carries only the device id as its SN code, in the order the cache lists them.
        // The catalog is set to ARC when the device's apIds string is non-empty; otherwise it
        // keeps UniDeviceInfo's default.
        List<DHDeviceLite> list = ProviderFactory.getDeviceCacheManager().listAllDeviceLites();
        List<UniDeviceInfo> devices = new ArrayList<>();
        for (DHDeviceLite device : list) {
            UniDeviceInfo uniDevice = new UniDeviceInfo();
            uniDevice.setSnCode(device.getDeviceId());
            if(!TextUtils.isEmpty(device.getApIds())){
                uniDevice.setCatalog(UniDeviceInfo.DeviceCatalog.ARC);
            }
            devices.add(uniDevice);
        }

        return devices;
    }



    @Override
    public void init(Context context) {

    }


    @Override
    public boolean containsDevice(UniDeviceInfo deviceInfo ) {
        // True for an ARC-catalog device, or in PaaS mode for a device reporting the "AGW"
        // ability. A null device gives false on both sides.
        return (deviceInfo != null && deviceInfo.getCatalog() == UniDeviceInfo.DeviceCatalog.ARC)
                || (DeviceCapabilities.isPaasMode() && deviceInfo != null && deviceInfo.hasAbility("AGW"));
    }

    /**
     * 设备是否存在
     */
    @Override
    public boolean hasDevice(String deviceChannel) {
        // The key is read as device id, channel id and child type, in that order. Fewer than three
        // parts gives false, and any parts after the third are ignored.
        String[] strSplit = deviceChannel.split("\\$");
        if (strSplit.length < 3) {
            return false;
        }
        String deviceId = strSplit[0];
        String channelId = strSplit[1];
        String channelType = strSplit[2];
        DHDeviceLite deviceLite = ProviderFactory.getDeviceCacheManager().getDeviceLite(deviceId);
        if (deviceLite == null) {
            return false;
        }
        // A channel id of "-1" asks about the device itself, so a cached device is enough.
        if("-1".equalsIgnoreCase(channelId)){
            return true;
        }

        // When the app type is 0, a device that the provider from getDHOldDeviceCacheProvider
        // reports as existing counts as present, whatever channel was asked for.
        if(ProviderFactory.getAPPProvider().getAppType() == 0){
            if(ProviderFactory.getDHOldDeviceCacheProvider().deviceExists(deviceId)){
                return true;
            }
        }

        // The third part must parse as a decimal integer, or parseInt throws. If it matches the
        // Channel child type's ordinal, the channel id list is searched; any other type searches
        // the ap id list. Matching ignores case, and a null or empty list gives false.
        if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal() == Integer.parseInt(channelType)) {
            List<String> channelIds = deviceLite.getChannelIdList();
            if (channelIds != null && channelIds.size() > 0) {
                boolean channelExist = false;

                for (String channel : channelIds) {
                    if (channel.equalsIgnoreCase(channelId)) {
                        channelExist = true;
                        break;
                    }
                }
                if (channelExist)
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        } else {
            List<String> apIds = deviceLite.getApIdList();
            if (apIds != null && apIds.size() > 0) {
                boolean channelExist = false;

                for (String channel : apIds) {
                    if (channel.equalsIgnoreCase(channelId)) {
                        channelExist = true;
                        break;
                    }
                }
                if (channelExist)
                    return true;
                else
                    return false;
            }
            return false;
        }
    }

    /**
     * 获取设备信息
     */
    @Override
    public Object getDevice(String deviceId) throws BusinessException {

        // Reads the full cached DHDevice rather than the lite record, then converts it to
        // UniDeviceInfo.
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        return DeviceInfoConverter.toUniDeviceInfo(device);
    }

    @Override
    public void setDeviceUserName(String deviceId, String tag) {
        ProviderFactory.getDeviceCacheManager().updateDeviceUsername(deviceId, tag);
    }

    @Override
    public void setDevicePassword(String deviceId, String attribute) {
        ProviderFactory.getDeviceCacheManager().updateDevicePassword(deviceId, attribute);
    }

    @Override
    public Object getDeviceByName(String deviceName) {
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceName);
        return DeviceInfoConverter.toUniDeviceInfo(device);

    }

    @Override
    public boolean deviceExists(String deviceId) {
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        // True only when the device is cached and its catalog equals the IHG name, ignoring case.
        return device != null && DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog());
    }

    public void clearCache() {

    }
}
