/*
 * Static checks that decide which playback features a channel and its device offer. They draw on
 * ability strings on the device or channel, on the channel's share-permission bit mask read by
 * hasShareFunction, and on app-wide settings from ProviderFactory providers. For multi-device
 * hosts, several checks read the channel's abilities; for other devices they read the device's.
 * Some checks build on others, as isPlayable and isPtzControllable do with isCameraClosed and
 * hasShareFunction. A few helpers look entities up in caches by id or read a local file's stream
 * type, and applyEncryptKey writes the encryption flag and password onto a player source.
 */
package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.Encryptable;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MediaPlayFuncSupportUtils {

    /**
     * Needs both objects, an online device and a camera that is not closed; a device shared to
     * this user also needs share bit 1 on the channel.
     */
    public static boolean isPlayable(UniChannelInfo channel, UniDeviceInfo device) {
        return channel != null && device != null && device.isOnline()
                && !isCameraClosed(channel, device)
                && (!device.isShareFrom() || hasShareFunction(channel, 1));
    }

    /**
     * hasShareFunction returns true for any channel that is not shared, so every unshared channel
     * passes unless PlayUtils.isIhgDevice is true for its device. A shared channel needs at least
     * one of bits 32, 8 or 64, and a device for which isIhgDevice holds never passes.
     */
    public static boolean supportsRecord(UniChannelInfo channel, UniDeviceInfo device) {
        boolean result = false;
        if (channel != null && device != null) {
            boolean hasDeviceRecord = hasShareFunction(channel, 32);
            boolean hasCloudRecord = hasShareFunction(channel, 8);
            boolean hasPhoneRecord = hasShareFunction(channel, 64);
            if (!PlayUtils.isIhgDevice(device)) {
                if (hasDeviceRecord || hasCloudRecord || hasPhoneRecord) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Only a source implementing Encryptable is changed; otherwise nothing is written and false is
     * returned. The channel counts as encrypted when getEncrypt() is 1. For encrypted channels,
     * device encrypt mode 1 uses the password the device provider returns for the channel's device
     * serial code, and any other mode uses the device's serial code. Unencrypted channels get an
     * empty password. True is returned only when mode 1 found no stored password and an empty one
     * was set.
     */
    public static boolean applyEncryptKey(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, PlayerSource playerSource) {
        boolean res = false;
        if (channelInfo != null && deviceInfo != null && playerSource != null && playerSource instanceof Encryptable) {
            boolean isEncrypt = channelInfo.getEncrypt() == 1;
            ((Encryptable) playerSource).setEncrypted(isEncrypt);
            int encryMode = deviceInfo.getEncryptMode();
            if (isEncrypt) {
                if (encryMode == 1) {
                    String cloudDevicePassword = ProviderFactory.getDeviceProvider().getDevicePassword(channelInfo.getDeviceSnCode());
                    if (TextUtils.isEmpty(cloudDevicePassword)) {
                        ((Encryptable) playerSource).setPassword("");
                        res = true;
                    } else {
                        ((Encryptable) playerSource).setPassword(cloudDevicePassword);
                    }
                } else {
                    ((Encryptable) playerSource).setPassword(deviceInfo.getSnCode());
                }

            } else {
                ((Encryptable) playerSource).setPassword("");
            }
        }
        return res;
    }

    /**
     * Defaults to true when either argument is null; otherwise an AudioEncodeOff ability on either
     * the device or the channel turns it off.
     */
    public static boolean isAudioEncodeSupported(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        boolean res = false;
        if (channelInfo != null && deviceInfo != null) {
            if (!deviceInfo.hasAbility("AudioEncodeOff") && !channelInfo.hasAbility("AudioEncodeOff")) {
                res = true;
            }
        } else {
            res = true;
        }
        return res;
    }

    /**
     * Shared-from devices need share bit 1. A multi-device host is judged by the channel's
     * abilities and any other device by its own, so channels of the same device can differ only on
     * multi-device hosts.
     */
    private static boolean hasDeviceAbility(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, String ability) {
        boolean result = false;
        if (channelInfo != null && deviceInfo != null) {
            if (!deviceInfo.isShareFrom() || hasShareFunction(channelInfo, 1)) {
                if (!deviceInfo.isMultiDevice()) {
                    if (deviceInfo.hasAbility(ability)) {
                        result = true;
                    }
                } else if (channelInfo.hasAbility(ability)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The weather and voice message functions of the live page: the TC5S camera.
     */
    public static boolean isSupportWeatherAndMessage(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        // channelInfo is not consulted; only the device type decides.
        return deviceInfo != null && deviceInfo.getType() == UniDeviceInfo.DeviceType.CE_TC5S;
    }

    public static boolean supportsCollectionPoint(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return hasDeviceAbility(channelInfo, deviceInfo, "CollectionPoint");
    }

    /**
     * Unlike hasDeviceAbility, no share check is made; null arguments give false, and multi-device
     * hosts are judged by the channel.
     */
    public static boolean supportsTimedCruise(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        boolean result = true;
        if (channelInfo != null && deviceInfo != null) {
            if (deviceInfo.isMultiDevice()) {
                if (!channelInfo.hasAbility("TimedCruise")) {
                    result = false;
                }
            } else {
                if (!deviceInfo.hasAbility("TimedCruise")) {
                    result = false;
                }
            }

        } else {
            result = false;
        }
        return result;
    }

    /**
     * The same ability test as hasAudioTalkAbility plus the share rule that a shared-from device
     * needs share bit 1; any one of the three abilities is enough.
     */
    public static boolean isAudioTalkAvailable(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return channelInfo != null && deviceInfo != null && (!deviceInfo.isShareFrom() || hasShareFunction(channelInfo, 1))
                && (channelInfo.hasAbility("AudioTalk")
                || deviceInfo.hasAbility("AudioTalk")
                || channelInfo.hasAbility("AudioTalkV1"));
    }

    public static boolean hasAudioTalkAbility(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return channelInfo != null && deviceInfo != null && (channelInfo.hasAbility("AudioTalk")
                || deviceInfo.hasAbility("AudioTalk")
                || channelInfo.hasAbility("AudioTalkV1"));
    }

    public static boolean supportsAudioTalkV1(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return channelInfo != null && deviceInfo != null && (channelInfo.hasAbility("AudioTalkV1"));
    }


    /**
     * Shared-from devices never pass, whatever the share bits; otherwise the multi-device rule
     * picks channel or device abilities.
     */
    public static boolean supportsNumberStat(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        boolean result = false;
        if (channelInfo != null && deviceInfo != null) {
            if (!deviceInfo.isShareFrom()) {
                if (!deviceInfo.isMultiDevice()) {
                    if (deviceInfo.hasAbility("NumberStat")) {
                        result = true;
                    }
                } else {
                    if (channelInfo.hasAbility("NumberStat")) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Because && binds tighter than ||, either a device with SR or a channel with SR is enough,
     * and each side has its own null check.
     */
    public static boolean supportsSuperResolution(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.hasAbility("SR") || channelInfo != null && channelInfo.hasAbility("SR");
    }


    /**
     * Same pattern as supportsTimedCruise, using the PTZ ability.
     */
    public static boolean supportsPtz(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        boolean result = true;
        if (channelInfo != null && deviceInfo != null) {
            if (deviceInfo.isMultiDevice()) {
                if (!channelInfo.hasAbility("PTZ")) {
                    result = false;
                }
            } else {
                if (!deviceInfo.hasAbility("PTZ")) {
                    result = false;
                }
            }

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Either PTZ or PT is enough, read from the channel on multi-device hosts and from the device
     * otherwise.
     */
    public static boolean supportsPtzOrPt(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        boolean result = true;
        if (channelInfo != null && deviceInfo != null) {
            if (deviceInfo.isMultiDevice()) {
                if (!channelInfo.hasAbility("PTZ") && !channelInfo.hasAbility("PT")) {
                    result = false;
                }
            } else {
                if (!deviceInfo.hasAbility("PTZ") && !deviceInfo.hasAbility("PT")) {
                    result = false;
                }
            }

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Combines the conditions of isPlayable with supportsPtzOrPt; the share check runs first, so a
     * shared-from channel without bit 1 is rejected before any ability is read.
     */
    public static boolean isPtzControllable(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return channelInfo != null && deviceInfo != null && deviceInfo.isOnline()
                && !isCameraClosed(channelInfo, deviceInfo)
                && (!deviceInfo.isShareFrom() || hasShareFunction(channelInfo, 1))
                && supportsPtzOrPt(channelInfo, deviceInfo);
    }

    /**
     * Requires an online device and, if it is shared-from, share bit 1. A single device of type
     * IPDOME qualifies without the Panorama ability; on multi-device hosts the type is not checked
     * and only the channel's ability counts.
     */
    public static boolean supportsPanorama(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        boolean result = false;
        if (channelInfo != null && deviceInfo != null) {
            if ((!deviceInfo.isShareFrom() || hasShareFunction(channelInfo, 1)) && deviceInfo.isOnline()) {
                if (!deviceInfo.isMultiDevice()) {
                    if (deviceInfo.getType() == UniDeviceInfo.DeviceType.IPDOME) {
                        result = true;
                    } else if (deviceInfo.hasAbility("Panorama")) {
                        result = true;
                    }
                } else if (channelInfo.hasAbility("Panorama")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns true for any function on a channel that is not shared, and false for a null channel.
     * For a shared channel, the mask is a fixed set parsed from flag names when the app type is 1;
     * otherwise it is the channel's ShareFunctions extended attribute, or 0 when that is absent.
     * The result is a bit test: with a mask of 40 (32 + 8), function 8 gives 40 & 8 = 8, so true,
     * and function 1 gives 0, so false.
     */
    public static boolean hasShareFunction(UniChannelInfo info, int function) {
        if (info != null) {
            if (!info.isShare()) {
                return true;
            }
            int shareFunction = ProviderFactory.getAPPProvider().getAppType() == 1 ?
                    DeviceUtils.parseFlags("videoMonitor,configure,alarmMsg,videoRecord,realtime,localVideoRecord,seniorConfigure") :
                    (info.getExtandAttributeValue(UniDeviceInfo.Share.ShareFunctions.name()) != null ? ((Integer) info.getExtandAttributeValue(UniDeviceInfo.Share.ShareFunctions.name())) : 0);
            return (shareFunction & function) != 0;
        }
        return false;
    }

    /**
     * Needs public cloud support from the function-control provider and a device platform value of
     * 0.
     */
    public static boolean isPublicCloudEnabled(UniDeviceInfo device) {
        return device != null && ProviderFactory.getFuncControlProvider().isPublicCloudSupported()
                && device.getDevPlatform() == 0;
    }

    /**
     * Each && pair is grouped before the || joins them. PublicCloud is available when public cloud
     * is enabled or when the channel lacks share bit 8; DeviceLocal only when it lacks bit 32. An
     * unshared channel has every bit, so for it DeviceLocal gives false and PublicCloud depends
     * only on isPublicCloudEnabled. Any other type gives false.
     */
    public static boolean isRecordTypeAvailable(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, RecordInfo.RecordType type) {
        return isPublicCloudEnabled(deviceInfo) && type == RecordInfo.RecordType.PublicCloud
                || !hasShareFunction(channelInfo, 8) && type == RecordInfo.RecordType.PublicCloud
                || !hasShareFunction(channelInfo, 32) && type == RecordInfo.RecordType.DeviceLocal;
    }

    /**
     * True when the device has the CloudStorage ability and the channel's cloud storage state is
     * either NoneOpen or Fail.
     */
    public static boolean needsCloudStorageOpen(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return channelInfo != null && deviceInfo != null
                && deviceInfo.hasAbility("CloudStorage")
                && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen
                || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail);
    }

    /**
     * With app type 1, a channel needs share bit 2 plus both Siren and WhiteLight, and a device
     * needs both abilities. In other apps WhiteLight alone is enough, with the channel's share bit
     * checked through UiUtils. A search light qualifies in both cases. In the first branch
     * hasShareFunction returns false for a null channel, so the channel's abilities are read only
     * when it is non-null.
     */
    public static boolean supportsSirenLight(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return ProviderFactory.getAPPProvider().getAppType() == 1 ?
                (hasShareFunction(channelInfo, 2) && channelInfo.hasAbility("Siren") && channelInfo.hasAbility("WhiteLight"))
                        || (deviceInfo != null && deviceInfo.hasAbility("Siren") && deviceInfo.hasAbility("WhiteLight")) || supportsSearchLight(channelInfo, deviceInfo)
                : (UiUtils.isShareFunctionSupported(channelInfo, 2) && (channelInfo != null && channelInfo.hasAbility("WhiteLight")))
                || (deviceInfo != null && deviceInfo.hasAbility("WhiteLight")) || supportsSearchLight(channelInfo, deviceInfo);
    }

    /**
     * Share bit 2 must pass through UiUtils first; after that a Siren ability on either the
     * channel or the device is enough.
     */
    public static boolean supportsSiren(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return UiUtils.isShareFunctionSupported(channelInfo, 2) && ((channelInfo != null
                && channelInfo.hasAbility("Siren")) || (deviceInfo != null && deviceInfo.hasAbility("Siren")));
    }

    /**
     * A channel's SearchLight ability counts only for app type 1 with share bit 2; a device's
     * counts in every app.
     */
    public static boolean supportsSearchLight(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        boolean isSaas = ProviderFactory.getAPPProvider().getAppType() == 1;
        boolean bMonitorSupport = UiUtils.isShareFunctionSupported(channelInfo, 2);
        return (isSaas && bMonitorSupport && channelInfo != null &&
                channelInfo.hasAbility("SearchLight"))
                || (deviceInfo != null && deviceInfo.hasAbility("SearchLight"));
    }

    /**
     * A CloseCamera ability on either side is required, and the camera counts as closed only when
     * the channel also reports getCameraClose() equal to 1, so a null channel always gives false.
     */
    public static boolean isCameraClosed(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return ((channelInfo != null && channelInfo.hasAbility("CloseCamera"))
                || (deviceInfo != null && deviceInfo.hasAbility("CloseCamera")))
                && channelInfo != null && channelInfo.getCameraClose() == 1;
    }

    /**
     * App type 1 admits only unshared channels; other apps ask UiUtils for share bit 2.
     */
    public static boolean isChannelAccessible(UniChannelInfo channelInfo) {
        return channelInfo != null && (ProviderFactory.getAPPProvider().getAppType() == 1
                ? !channelInfo.isShare() : UiUtils.isShareFunctionSupported(channelInfo, 2));
    }

    /**
     * False only when the filename playback check is on in LCConfiguration, the device has
     * PlaybackByFilename and the type is not PrivateCloud; PrivateCloud is always allowed.
     */
    public static boolean isPlaybackSupported(UniDeviceInfo device, RecordInfo.RecordType type) {
        return !(LCConfiguration.checkPlaybackByFilename && device != null
                && device.hasAbility("PlaybackByFilename"))
                || type == RecordInfo.RecordType.PrivateCloud;
    }

    /**
     * Looks the channel up in the channel cache, then its device in the device cache by the
     * channel's serial code, and is true when the device type passes PlayUtils.isK5OrK8. A missing
     * channel or device, or a lookup that throws BusinessException, gives false.
     */
    public static boolean isCorridorChannel(String channelId) {
        try {
            UniChannelInfo channel = (UniChannelInfo) ProviderFactory.getChannelCacheProvider()
                    .getChannel(channelId);
            if (channel != null) {
                UniDeviceInfo device = (UniDeviceInfo) ProviderFactory.getDeviceCache()
                        .getDevice(channel.getDeviceSnCode());
                if (device != null && PlayUtils.isK5OrK8(device.getType())) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Same test as isCorridorChannel, starting from a device id.
     */
    public static boolean isCorridorDevice(String deviceId) {
        try {
            UniDeviceInfo device = (UniDeviceInfo) ProviderFactory.getDeviceCache()
                    .getDevice(deviceId);
            if (device != null && PlayUtils.isK5OrK8(device.getType())) {
                return true;
            }
        } catch (BusinessException e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Reads the stream type from the file name; only CCORRIDOR or LCORRIDOR give true, and a null
     * type or any exception gives false.
     */
    public static boolean isCorridorLocalFile(String filePath) {
        try {
            String type = RecordFileNames.getStreamType(filePath);
            if (type != null) {
                return type.equals("CCORRIDOR") || type.equals("LCORRIDOR");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This and the next two methods pass straight through to the function config provider.
     */
    public static boolean isPrimaryFeatureEnabled() {
        return ProviderFactory.getFunctionConfigProvider().isPrimaryFeatureEnabled();
    }

    public static boolean isSecondaryFeatureEnabled() {
        return ProviderFactory.getFunctionConfigProvider().isSecondaryFeatureEnabled();
    }

    public static boolean isTertiaryFeatureEnabled() {
        return ProviderFactory.getFunctionConfigProvider().isTertiaryFeatureEnabled();
    }

    public static boolean supportsZoomFocus(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.hasAbility(
                "ZoomFocus") || channelInfo != null && channelInfo.hasAbility(
                "ZoomFocus");
    }

    /**
     * TSV1 is tested first through DeviceUtils.containsCsvValue and wins over CallByRtsp, which is
     * matched as a plain substring; abilities TSV1,CallByRtsp therefore give CALL_BY_HTTP. A null
     * device or ability string gives NORMAL.
     */
    public static TalkType getTalkType(UniDeviceInfo deviceInfo) {
        if (deviceInfo != null && deviceInfo.getAbility() != null) {
            return DeviceUtils.containsCsvValue(deviceInfo.getAbility(),
                    "TSV1") ? TalkType.CALL_BY_HTTP :
                    (deviceInfo.getAbility().contains("CallByRtsp")
                            ? TalkType.CALL_BY_RTSP : TalkType.NORMAL);
        }

        return TalkType.NORMAL;
    }

    public enum TalkType {
        NORMAL,
        CALL_BY_HTTP,
        CALL_BY_RTSP
    }
}
