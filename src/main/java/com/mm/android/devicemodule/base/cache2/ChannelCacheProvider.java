/*
 * Adapts channel records from the shared device cache manager into UniChannelInfo and
 * DeviceIdsInfo objects for the channel repository interface. It is exposed as a router provider.
 * Each call reads ProviderFactory.getDeviceCacheManager() again and keeps no state of its own, so
 * init and clearCache have nothing to do. Every channel lookup goes through toChannelInfo, which
 * adds a cover URL for channels whose picture type is auto. getChannel parses a "$"-joined key and
 * forwards to getChannelByKey, which also rewrites the display name from the owning device.
 */
package com.mm.android.devicemodule.base.cache2;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.devicehelper.DeviceInfoConverter;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.DeviceIdsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.channel.ChannelRepository;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/DHDeviceModule/provider/DHOldChannelCacheProvider")
public class ChannelCacheProvider implements ChannelRepository
{

    @Override
    public void init(Context context) {

    }

    @Override
    public UniChannelInfo findChannel(String deviceId, int channelId) throws BusinessException {
        // The int id is turned into its decimal string because the cache lookup takes a string id.
        // A channel that is not cached gives null, since toChannelInfo returns null for a null
        // channel.
        DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId,String.valueOf(channelId));
        return toChannelInfo(channel);

    }

    @Override
    public DeviceIdsInfo getChannelDetail(String deviceId, boolean ifContainArc) {
        // The result always carries the device id, even when the device is not cached. Ap ids are
        // copied only when ifContainArc is true and the list exists. Channel ids are copied
        // whenever the cached device has them.
        DeviceIdsInfo info = new DeviceIdsInfo();
        info.setDeviceId(deviceId);
        DHDeviceLite deviceLite = ProviderFactory.getDeviceCacheManager().getDeviceLite(deviceId);
        if(ifContainArc && deviceLite != null && deviceLite.getApIdList() != null){
            info.setApIdList(deviceLite.getApIdList());
        }
        if(deviceLite != null && deviceLite.getChannelIdList() != null){
            info.setChannelIdList(deviceLite.getChannelIdList());
        }
        return info;
    }

    @Override
    public List listChannels() throws BusinessException {
        List<DHChannel> channels = ProviderFactory.getDeviceCacheManager().listChannels();
        // The list stays null when the cache returns null or an empty list, so callers get null
        // rather than an empty list.
        List<UniChannelInfo> channelList = null;
        if (channels != null && channels.size() > 0) {
            channelList = new ArrayList();
            for (int i = 0; i < channels.size(); i++) {
                DHChannel channel = channels.get(i);
                    // K5的通道不需要展示
                if (!(channel.getDhDevice().getDeviceModelName() != null && channel.getDhDevice().getDeviceModelName().equalsIgnoreCase("K5"))) {
                    channelList.add(toChannelInfo(channel));
                }
            }
        }
        return channelList;
    }

    @Override
    public List listAllChannels() throws BusinessException {
        // Works the same as listChannels but without the model filter, so every cached channel is
        // converted. It also returns null when the cache is empty.
        List<DHChannel> channels = ProviderFactory.getDeviceCacheManager().listChannels();
        List<UniChannelInfo> channelList = null;
        if (channels != null && channels.size() > 0) {
            channelList = new ArrayList();
            for (int i = 0; i < channels.size(); i++) {
                DHChannel channel = channels.get(i);
                channelList.add(toChannelInfo(channel));
            }
        }
        return channelList;
    }

    @Override
    public Object getChannel(String deviceChannel) throws BusinessException {
        if (deviceChannel != null) {
            // split takes a regex, so "$" is escaped. For "abc$x$3" the device id is "abc" and the
            // channel id is "3". Any key with other than three parts returns null.
            String[] strSplit = deviceChannel.split("\\$");
            if (strSplit.length == 3) {
                String deviceId = strSplit[0];
                String channelId = strSplit[2];
                return getChannelByKey(deviceId, channelId);
            }
        }
        return null;
    }

    @Override
    public Object getChannelByKey(String deviceId, String channelId) throws BusinessException {
        DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
        UniChannelInfo channelInfo = toChannelInfo(channel);
        // The name starts empty, so when the device is not cached the converted channel keeps an
        // empty name. Otherwise the device name is used. For a multi-channel device with a cached
        // channel, the name becomes the channel name. In PaaS mode it becomes device and channel
        // joined by "-", e.g. device "Gate" and channel "Cam1" give "Gate-Cam1".
        String channelModelName = "";
        DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        if (dhDevice != null) {
            // "设备名" or "通道名"
            channelModelName = dhDevice.getName();
            if (DeviceChecks.isMultiChannelDevice(dhDevice) && channel != null) {
                channelModelName = DeviceCapabilities.isPaasMode() ?
                        dhDevice.getName() + "-" + channel.getChannelName() :
                        channel.getChannelName();
            }
        }

        if (channelInfo != null) {
            channelInfo.setName(channelModelName);
        }
        return channelInfo;
    }

    public void clearCache() {

    }

    /**
     * Returns null for a null channel or when the converter yields null. The cover URL from the
     * custom provider replaces the background image only when picType equals the auto cover mode
     * name, ignoring case; other modes keep whatever the converter set.
     */
    private UniChannelInfo toChannelInfo(DHChannel channel) {
        if (channel != null) {
            UniChannelInfo channelInfo = DeviceInfoConverter.toUniChannelInfo(channel);
            if (channelInfo != null) {
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType()) && channelInfo != null && channel != null) {
                    channelInfo.setBackgroudImgURL(ProviderFactory.getDHDeviceCustomProvider().getCoverUrl(channel.getDeviceId(), channel.getChannelId()));
                }
            }
            return channelInfo;
        }
        return null;
    }

}
