/*
 * Converts DHDevice and DHChannel entities into the UniDeviceInfo and UniChannelInfo forms by
 * mapping string states to codes and enums. It also reports a channel's usable functions as int
 * flags. Each converter returns null when its input cannot be converted. Each call builds a new
 * info object and keeps no state.
 */
package com.mm.android.mobilecommon.devicehelper;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.ShareFunctionsConverter;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceInfoConverter {
    public static UniDeviceInfo toUniDeviceInfo(DHDevice device) {
        if (device == null) {
            return null;
        }
        UniDeviceInfo deviceInfo = new UniDeviceInfo();
        deviceInfo.setSnCode(device.getDeviceId());
        deviceInfo.setName(device.getName());
        deviceInfo.setType(DeviceUtils.parseDeviceType(device.getDeviceModel()));
        String ability = device.getAbility();
        // Devices reached over P2P or Easy4IP get PTZ,AudioTalk appended to their ability list:
        // ability X becomes X,PTZ,AudioTalk, and an empty ability becomes PTZ,AudioTalk.
        if (DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType()) || DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(device.getAccessType())) {
            if (TextUtils.isEmpty(ability)) {
                ability = "PTZ,AudioTalk";
            } else {
                ability = ability + "," + "PTZ,AudioTalk";
            }
        }
        deviceInfo.setAbility(ability);
        deviceInfo.setMode(device.getDeviceModel());
        deviceInfo.setState(device.getStatus());
        deviceInfo.setCanUpgrade(device.isCanBeUpgrade());
        // The lower-cased default name is compared ignoring case, so any casing of default maps to
        // 0; every other mode, null included, maps to 1.
        deviceInfo.setEncryptMode(DHDevice.EncryptMode.DEFAULT.name().toLowerCase().equalsIgnoreCase(device.getEncryptMode()) ? 0 : 1); // 0 默认 1 自定义
        // Uses only the reported channel count, unlike DeviceChecks.isMultiChannelDevice, which
        // also looks at catalog and the channel list.
        deviceInfo.setMultiDevice(device.getChannelNum() > 1);
        deviceInfo.setChannelNum(device.getChannelNum());
        deviceInfo.setCatalog(DeviceUtils.parseDeviceCatalog(device.getCatalog()));
        deviceInfo.setRTSPAuthPassword(device.getDevicePassword());
        deviceInfo.setRTSPAuthUserName(device.getDeviceUsername());
        deviceInfo.setDevPlatform(device.isNonPaasDevice() ? 0 : 1);// 0 非paas设备 1 paas设备
        deviceInfo.setBrand(device.getBrand());
        deviceInfo.setUuid(device.getDeviceId());
        deviceInfo.setShareState(4);
        // Access type P2P maps to 0, Easy4IP to 1, and anything else, null included, to 2.
        deviceInfo.setDevPlatform(DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType()) ? 0 : (DHDevice.AccessType.Easy4IP.name().equalsIgnoreCase(device.getAccessType()) ? 1 : 2));
        deviceInfo.setShareFrom(device.isShare());
        deviceInfo.setTlsEnable(device.isTlsEnable());
        return deviceInfo;
    }

    public static UniChannelInfo toUniChannelInfo(DHChannel channel) {
        // The parent device is required because the SD card state is read from it below.
        if (channel == null || channel.getDhDevice() == null) {
            return null;
        }
        UniChannelInfo channelInfo = new UniChannelInfo();
        // Channel ids must be decimal integers; a non-numeric or null id throws
        // NumberFormatException.
        channelInfo.setIndex(Integer.parseInt(channel.getChannelId()));
        channelInfo.setName(channel.getChannelName());
        // Share state is 4 for an own channel. For a shared channel it is 1 for share, 2 for auth
        // and 3 for shareAndAuth, and any other status falls back to 1.
        int shareFrom = 4;
        if (channel.isShared()) {
            if (DHChannel.ShareStatus.share.name().equals(channel.getShareStatus())) {
                shareFrom = 1;
            } else if (DHChannel.ShareStatus.auth.name().equals(channel.getShareStatus())) {
                shareFrom = 2;
            } else if (DHChannel.ShareStatus.shareAndAuth.name().equals(channel.getShareStatus())) {
                shareFrom = 3;
            } else {
                shareFrom = 1;
            }
            channelInfo.setShare(true);
        }
        channelInfo.setShareState(shareFrom);
        channelInfo.setDeviceSnCode(channel.getDeviceId());
        channelInfo.setDeviceUuid(channel.getDeviceId());
        // Same format as DeviceChecks.buildChannelKey. For an auth channel, SN, channel 0 gives
        // SN$2$0 here, while getChannelKey gives SN$1$0.
        channelInfo.setUuid(channel.getDeviceId() + "$" + shareFrom + "$" + channel.getChannelId());
        channelInfo.setEncrypt(channel.hasAbilityInDevice("HSEncrypt") ? 1 : 0);// 0 不加密 1 加密
        channelInfo.setState(channel.getStatus());

        // expired maps to Fail and using to Useing; any other strategy status, null included,
        // stays NoneOpen.
        UniChannelInfo.CloudStorageState storageState = UniChannelInfo.CloudStorageState.NoneOpen;
        if (DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus())) {
            storageState = UniChannelInfo.CloudStorageState.Fail;
        } else if (DHChannel.StorageStatus.using.name().equals(channel.getStorageStrategyStatus())) {
            storageState = UniChannelInfo.CloudStorageState.Useing;
        }
        channelInfo.setCloudStorageState(storageState);

        // normal, abnormal and recovering map to Nor, Exception and Initing; anything else stays
        // Nocard.
        UniChannelInfo.SdcardStatus regimeType = UniChannelInfo.SdcardStatus.Nocard;
        DHDevice dhDevice = channel.getDhDevice();
        if (dhDevice != null) {
            if (DHDevice.SdcardStatus.normal.name().equals(dhDevice.getSdcardStatus())) {
                regimeType = UniChannelInfo.SdcardStatus.Nor;
            } else if (DHDevice.SdcardStatus.abnormal.name().equals(dhDevice.getSdcardStatus())) {
                regimeType = UniChannelInfo.SdcardStatus.Exception;
            } else if (DHDevice.SdcardStatus.recovering.name().equals(dhDevice.getSdcardStatus())) {
                regimeType = UniChannelInfo.SdcardStatus.Initing;
            }
        }
        channelInfo.setSdcardStatus(regimeType);

        // The camera-close field gets 1 only when the camera status is exactly on, otherwise 0.
        channelInfo.setCameraClose(DHChannel.CameraStatus.on.name().equals(channel.getCameraStatus()) ? 1 : 0);
        channelInfo.setAbility(channel.getAbility());
        // Share functions are carried as an extended attribute keyed by the ShareFunctions name, as
        // the int flags that UiUtils.isShareFunctionSupported reads.
        channelInfo.setExtandAttributeValue(UniDeviceInfo.Share.ShareFunctions.name(), ShareFunctionsConverter.toFlags(channel.getShareFunctions()));
        channelInfo.setBackgroudImgURL(channel.getPicUrl());
        return channelInfo;
    }

    /**
     * The functions the user may use on the channel as flags: all of them on an own channel, the
     * shared ones (ShareFunctionsConverter) on a shared channel, none without a channel.
     */
    public static int getChannelAuthority(DHChannel channel) {
        if (channel == null) {
            return 0;
        }
        if (!channel.isShared()) {
            // ~0 is -1, with every bit set, so any flag test on the result passes.
            return ~0;
        }
        return channel.getShareFunctions() == null ? 0 : ShareFunctionsConverter.toFlags(channel.getShareFunctions());
    }
}
