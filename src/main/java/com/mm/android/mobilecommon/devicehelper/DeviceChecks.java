/*
 * Static checks that classify devices, channels and access points by share state, catalog, model
 * name and status, plus builders for the dollar-separated keys that identify devices and channels.
 * Every method is stateless. Most treat a null argument as a negative answer. The exceptions are
 * the offline checks, which treat null as offline, and getChannelKey, which needs a channel. The
 * last group of methods are aliases that delegate to the earlier checks.
 */
package com.mm.android.mobilecommon.devicehelper;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class DeviceChecks {
    /**
     * An own (unshared) channel is always configurable. A shared one is configurable only when its
     * share-function list holds the configure function name. A null channel, or a shared one with
     * no function list, yields false.
     */
    public static boolean isChannelConfigurable(DHChannel channel) {
        boolean isChannelConfigurable = false;
        if (channel != null) {
            if (!channel.isShared()) {
                isChannelConfigurable = true;
            } else {
                isChannelConfigurable = channel.getShareFunctions() != null && channel.getShareFunctions().contains(DHDevice.Function.configure.name());
            }
        }
        return isChannelConfigurable;
    }

    /**
     * 判断通道是否具备分享过来的某种功能
     */
    public static boolean hasChannelFunction(DHChannel channel, String function) {
        // Follows the same rule as isChannelConfigurable for any function name: an own channel
        // returns true whatever name is passed.
        boolean isShowFunction = false;
        if (channel != null) {
            if (!channel.isShared()) {
                isShowFunction = true;
            } else {
                isShowFunction = channel.getShareFunctions() != null && channel.getShareFunctions().contains(function);
            }
        }
        return isShowFunction;
    }

    /**
     * 检查通道是否具备高级配置功能
     */
    public static boolean isChannelSeniorConfigurable(DHChannel channel) {
        return hasChannelFunction(channel, DHDevice.Function.seniorConfigure.name());
    }

    /**
     * Joins serial, share origin and channel id with dollar signs; for example, serial ABC,
     * channel 0 and shareFrom 4 give ABC$4$0.
     */
    public static String buildChannelKey(String sn, String channelId, int shareFrom) {
        return sn + "$" + shareFrom + "$" + channelId;
    }

    public static String getChannelKey(DHChannel dhChannel) {
        // The middle part is 4 for an own channel and 1 for every shared one. The channel is
        // dereferenced without a null check, so callers must pass a non-null channel.
        int shareFrom = 4;
        if (dhChannel.isShared()) {
            shareFrom = 1;
        }
        return buildChannelKey(dhChannel.getDeviceId(), dhChannel.getChannelId(), shareFrom);
    }

    public static String buildDeviceKey(String sn, int shareFrom) {
        // The device key is the channel key without its last part, for example ABC$4.
        return sn + "$" + shareFrom;
    }

    public static boolean isCustomEncrypted(DHDevice device) {
        // Compares against the custom mode name ignoring case, so a null encrypt mode is not
        // custom.
        return (device != null) && DHDevice.EncryptMode.custom.name().equalsIgnoreCase(device.getEncryptMode());
    }

    public static boolean isMultiChannelDevice(DHDevice device) {
        // True for the NVR, DVR and HCVR catalogs, for more than one listed channel or a channel
        // count above 1, and for every base station even when it has a single channel.
        return device != null &&
                (DHDevice.DeviceCatalog.NVR.name().equals(device.getCatalog())
                        || DHDevice.DeviceCatalog.DVR.name().equals(device.getCatalog())
                        || DHDevice.DeviceCatalog.HCVR.name().equals(device.getCatalog())
                        || (device.getChannels() != null && device.getChannels().size() > 1)
                        || device.getChannelNum() > 1
                        || isBaseStation(device));
    }

    public static boolean isIhgDevice(DHDevice device) {
        return device != null && DHDevice.DeviceCatalog.IHG.name().equals(device.getCatalog());
    }

    public static boolean isRecorderOrMultiChannel(DHDevice device) {
        // Differs from isMultiChannelDevice only for base stations, whose channel counts are
        // ignored here. A TS-catalog device with three channels is multi-channel there but false
        // here.
        return device != null &&
                (DHDevice.DeviceCatalog.NVR.name().equals(device.getCatalog())
                        || DHDevice.DeviceCatalog.DVR.name().equals(device.getCatalog())
                        || DHDevice.DeviceCatalog.HCVR.name().equals(device.getCatalog())
                        || (!isBaseStation(device) && ((device.getChannels() != null && device.getChannels().size() > 1)
                        || device.getChannelNum() > 1)));
    }

    public static boolean isChime(DHDevice device) {
        return device != null && "Chime".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isDoorbellCatalog(DHDevice device) {
        return device != null && DHDevice.DeviceCatalog.Doorbell.name().equals(device.getCatalog());
    }

    public static boolean isDoorbellModelName(DHDevice device) {
        // Matches any model name containing doorbell in any case, so Doorbell Wired passes too.
        // isDoorbell and isDoorbellWired need the exact name ignoring case, and isDoorbellCatalog
        // looks only at the catalog.
        return device != null && !TextUtils.isEmpty(device.getDeviceModelName()) && device.getDeviceModelName().toLowerCase().contains("doorbell");
    }

    public static boolean isDoorbell(DHDevice device) {
        return device != null && "Doorbell".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isDoorbellWired(DHDevice device) {
        return device != null && "Doorbell Wired".equalsIgnoreCase(device.getDeviceModelName());
    }

    public static boolean isBaseStation(DHDevice device) {
        return device != null && (DHDevice.DeviceCatalog.TS.name().equals(device.getCatalog())
                || "Base Station".equalsIgnoreCase(device.getDeviceModelName())
                || "Base Station Pro".equalsIgnoreCase(device.getDeviceModelName()));
    }

    public static boolean isSharedDevice(DHDevice device) {
        // Shared when the device itself is flagged or at least one channel is; list entries are
        // assumed non-null.
        if (device != null) {
            if (device.isShare()) {
                return true;
            }
            List<DHChannel> channels = device.getChannels();
            if (channels == null || channels.isEmpty()) {
                return false;
            }
            for (DHChannel channel : channels) {
                if (channel.isShared()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isK5(DHDevice device) {
        // Upper-cases the model name before the exact match, so k5 passes but K5 Pro does not.
        return device != null && device.getDeviceModelName() != null && "K5".equals(device.getDeviceModelName().toUpperCase());
    }

    public static boolean isDeviceOffline(DHDevice device) {
        // Any status other than offline, in any case and including null, counts as online.
        return device == null || "offline".equalsIgnoreCase(device.getStatus());
    }

    public static boolean isChannelOffline(DHChannel channel) {
        // The channel is offline when it or its parent device is missing, or when either status is
        // offline. A channel reporting online under an offline device is therefore still offline.
        return channel == null || channel.getDhDevice() == null
                || "offline".equalsIgnoreCase(channel.getDhDevice().getStatus())
                || "offline".equalsIgnoreCase(channel.getStatus());
    }

    public static boolean isApOffline(DHAp ap) {
        return ap == null || ap.getDhDevice() == null
                || "offline".equalsIgnoreCase(ap.getDhDevice().getStatus())
                || "offline".equalsIgnoreCase(ap.getApStatus());
    }

    public static boolean isDoorbellModel(DHDevice device) {
        return isDoorbellModelName(device);
    }

    public static boolean isK5Model(DHDevice device) {
        return isK5(device);
    }

    public static boolean isMultiChannel(DHDevice device) {
        return isMultiChannelDevice(device);
    }

    public static String getChannelUuid(DHChannel channel) {
        return getChannelKey(channel);
    }

    /** Whether the user may configure the channel (see isChannelConfigurable). */
    public static boolean checkChannel(DHChannel channel) {
        return isChannelConfigurable(channel);
    }

    /** A device whose key the user set himself (custom encryption). */
    public static boolean usesCustomKey(DHDevice device) {
        return isCustomEncrypted(device);
    }

    /** A P2P device, reached by a direct connection rather than through the cloud. */
    public static boolean isDirectConnect(DHDevice device) {
        return device != null && device.isP2PDevice();
    }

    /** Gateways (smart hosts) have their own page layout, listing their accessories. */
    public static boolean usesAlternateLayout(DHDevice device) {
        return isIhgDevice(device);
    }

    /** Every device but a gateway lists video channels; a gateway lists accessories. */
    public static boolean supportsChannels(DHDevice device) {
        return device != null && !isIhgDevice(device);
    }

    /** The TSV1 ability belongs to base stations ... */
    public static boolean isTsv1Supported(DHDevice device) {
        return isBaseStation(device);
    }

    /** ... and to the doorbells and chimes that pair with them. */
    public static boolean isTsv1Compatible(DHDevice device) {
        // Accepts any model name containing doorbell, wired ones included, or the exact model name
        // Chime.
        return isDoorbellModelName(device) || isChime(device);
    }
}
