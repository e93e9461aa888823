/*
 * Static checks decide whether a device or channel supports a feature by combining its online
 * status, ability flags, sharing, channel count and the app type that ProviderFactory's app
 * provider reports. Many checks call isPaasMode (app type 1), so the same device can gain or lose
 * a feature depending on the running app. Channel-level checks usually add a channel-online or
 * single-channel test and then defer to a device-level check. buildLoginParams turns stored
 * devices into DeviceLoginParams with decrypted credentials and a chosen port. The class holds no
 * fields, so each call reads the provider and the device afresh.
 */
package com.mm.android.devicemodule.base.config;

import android.text.TextUtils;

import com.mm.android.devicemodule.base.p2p.DeviceLoginParams;
import com.mm.android.devicemodule.base.p2p.ExtP2PInfo;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Device feature capability checks based on device abilities and app mode.
 */
public class DeviceCapabilities {
    // --- Device login parameters ---

    public static List<DeviceLoginParams> buildLoginParams(List<DHDevice> deviceList) {
        // A null or empty input list yields an empty result, never null.
        List<DeviceLoginParams> devices = new ArrayList<>();
        if (deviceList != null && deviceList.size() > 0) {
            for (DHDevice device : deviceList) {
                String password = device.getDevicePassword();
                String username = device.getDeviceUsername();
                // Both credentials are decrypted with the device id as the key, so they only
                // decode when paired with the device they belong to.
                password = CryptoUtils.decryptWithKey(password, device.getDeviceId());
                username = CryptoUtils.decryptWithKey(username, device.getDeviceId());

                // Type 0 marks a non-PaaS device and type 1 any other device; the same value is
                // reused for the first ExtP2PInfo entry.
                int type = device.isNonPaasDevice() ? 0 : 1;
                int port = -1;
                if (isPaasMode()) {
                    if (device.isNonPaasDevice()) {
                        // Port choice in PaaS mode, for example: a non-PaaS device with an empty
                        // port gets 37777, a device with RTSV1 or PBSV1 and no private media port
                        // gets 8086, and any other device without an RTSP port gets 554. A
                        // non-numeric port string throws NumberFormatException, which is not
                        // caught here.
                        port = TextUtils.isEmpty(device.getPort()) ? 37777 : Integer.parseInt(device.getPort());
                    } else if (device.hasAbility("RTSV1") || device.hasAbility("PBSV1")) {
                        port = TextUtils.isEmpty(device.getPrivateMediaPort()) ? 8086 : Integer.parseInt(device.getPrivateMediaPort());
                    } else {
                        port = TextUtils.isEmpty(device.getRtsp_port()) ? 554 : Integer.parseInt(device.getRtsp_port());
                    }
                } else {
                    // Outside PaaS mode the device's RTSP port is ignored and 554 is fixed, so
                    // only RTSV1 or PBSV1 devices can get a configured port.
                    if (device.hasAbility("RTSV1") || device.hasAbility("PBSV1")) {
                        port = TextUtils.isEmpty(device.getPrivateMediaPort()) ? 8086 : Integer.parseInt(device.getPrivateMediaPort());
                    } else {
                        port = 554;
                    }
                }
                DeviceLoginParams param = new DeviceLoginParams(device.getDeviceId(), type, port, username, password);
                // Extra P2P entries are attached only in PaaS mode; outside it the params carry no
                // ExtP2PInfo list.
                if (isPaasMode()){
                    ExtP2PInfo info = new ExtP2PInfo();
                    int dstPort;
                    if (TextUtils.isEmpty(device.getRtsp_port())){
                        dstPort = 554;
                    } else {
                        dstPort = Integer.parseInt(device.getRtsp_port());
                    }

                    // TSV1 is matched with containsCsvValue on the raw ability string and
                    // overrides the RTSP-based port, so an RTSP port of 1554 with TSV1 and no
                    // private media port still ends as 8086.
                    if (DeviceUtils.containsCsvValue(device.getAbility(), "TSV1")) {
                        if (TextUtils.isEmpty(device.getPrivateMediaPort())) {
                            dstPort = 8086;
                        } else {
                            dstPort = Integer.parseInt(device.getPrivateMediaPort());
                        }
                    }
                    info.setType(type);
                    info.setDstPort(dstPort);
                    List<ExtP2PInfo> info1 = new ArrayList<>();
                    info1.add(info);

                    // Devices not marked non-PaaS get a second entry with type 0 on port 37777
                    // after the first one, giving a list of two.
                    if (!device.isNonPaasDevice() && ProviderFactory.getAPPProvider().getAppType() == 1) {
                        ExtP2PInfo info2 = new ExtP2PInfo();
                        info2.setDstPort(37777);
                        info2.setType(0);
                        info1.add(info2);
                    }
                    param.setExtP2PInfo(info1);
                }
                devices.add(param);
            }
        }
        return devices;
    }

    // --- App mode ---

    public static boolean isPaasMode() {
        // App type 1 is treated as PaaS mode throughout this class.
        return ProviderFactory.getAPPProvider().getAppType() == 1;
    }

    public static boolean isUnifiedFeatureEnabled() {
        return ProviderFactory.getAPPProvider().isTimeLineEnabled();
    }

    /**
     * Whether a channel keeps its own name apart from its device's. Outside PaaS mode a
     * single-channel device and its channel share one name, so renaming one renames the other.
     */
    public static boolean isChannelNameIndependent() {
        return isPaasMode();
    }

    // --- Device type capabilities ---

    public static boolean isStandaloneCamera(DHDevice dhDevice) {
        // Outside PaaS mode, isArcOrAgwDevice only accepts the ARC catalog, so this holds only for
        // online ARC devices with no channels and without the NoVA ability.
        return dhDevice != null && !isPaasMode() && !"offline".equalsIgnoreCase(dhDevice.getStatus())
                && hasNoChannels(dhDevice) && !dhDevice.hasAbility("NoVA");
    }

    /**
     * Whether the breathing light can be controlled on a device that is not ARC/AGW.
     */
    public static boolean isLightControllable(DHDevice dhDevice) {
        // ARC/AGW devices are excluded here even when they report BreathingLight.
        return dhDevice != null && !isArcOrAgwDevice(dhDevice) && isBreathingLightSupported(dhDevice);
    }

    // --- Infrared light ---

    public static boolean isInfraredLightSupported(DHDevice device) {
        // Shared devices lose the feature only in PaaS mode; outside it sharing does not matter.
        return device != null && !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("InfraredLight")
                && !(isPaasMode() && DeviceChecks.isSharedDevice(device));
    }

    // --- Breathing light ---

    public static boolean isChannelBreathingLight(DHChannel channel) {
        return channel != null && !DeviceChecks.isMultiChannelDevice(channel.getDhDevice())
                && isBreathingLightSupported(channel.getDhDevice());
    }

    /** Device-level breathing light check (online + ability + not shared). */
    private static boolean isBreathingLightSupported(DHDevice device) {
        // There is no null guard here, so callers must check the device first, as
        // isLightControllable does.
        return !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("BreathingLight")
                && !(isPaasMode() && DeviceChecks.isSharedDevice(device));
    }

    // --- Alarm ---

    /** Channel-level alarm capability check (online + single-channel + alarm supported). */
    public static boolean isChannelAlarmCapable(DHChannel channel) {
        // Requires the channel to be online, its device to be single-channel and the device-level
        // alarm check to pass, so it is always false outside PaaS mode.
        return channel != null && !DeviceChecks.isChannelOffline(channel)
                && !DeviceChecks.isMultiChannelDevice(channel.getDhDevice())
                && isAlarmSupported(channel.getDhDevice());
    }

    /** Device-level alarm check (online + PaaS mode + not chime + not shared). */
    public static boolean isAlarmSupported(DHDevice device) {
        // Unlike most checks, sharing disqualifies the device in every mode, and no ability flag
        // is consulted.
        return !DeviceChecks.isDeviceOffline(device) && isPaasMode() && !DeviceChecks.isChime(device) && !DeviceChecks.isSharedDevice(device);
    }

    // --- Time format ---

    public static boolean isChannelTimeFormatSupported(DHChannel channel) {
        // Demands exactly one channel, so a device reporting zero channels also fails.
        return channel != null && !DeviceChecks.isChannelOffline(channel)
                && isTimeFormatSupported(channel.getDhDevice())
                && channel.getDhDevice().getChannelNum() == 1;
    }

    /** Device-level time format check (online + ability + not shared + PaaS mode). */
    public static boolean isTimeFormatSupported(DHDevice device) {
        return !DeviceChecks.isDeviceOffline(device)
                && device.hasAbility("TimeFormat")
                && !DeviceChecks.isSharedDevice(device)
                && isPaasMode();
   }

    // --- Sound light alarm ---

    public static boolean hasSoundLightAlarm(DHDevice dhDevice) {
        boolean isSoundAlarm = false;
        if (dhDevice != null) {
            // 获取联动设备信息
            List<DHAp> dhAps = new DeviceModelImpl().getApList(dhDevice.getDeviceId());
            // Becomes true as soon as one linked AP has type AlarmBell or SoundLight, compared
            // case-insensitively against the enum names.
            boolean hasLinkDevice = false;
            if (dhAps != null) {
                for (DHAp channelData : dhAps) {
                    if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(channelData.getApType())
                            || DHAp.ApType.SoundLight.name().equalsIgnoreCase(channelData.getApType())) {
                        hasLinkDevice = true;
                        break;
                    }
                }
            }
            // All five conditions must hold; the last one accepts either a model name containing
            // G1 or the SLAlarm ability.
            isSoundAlarm = !"offline".equalsIgnoreCase(dhDevice.getStatus())
                    && isArcOrAgwDevice(dhDevice)
                    && hasLinkDevice
                    && !(isPaasMode() && DeviceChecks.isSharedDevice(dhDevice))
                    && ((dhDevice.getDeviceModelName() != null && dhDevice.getDeviceModelName().contains("G1"))
                    || dhDevice.hasAbility("SLAlarm"));
        }
        return isSoundAlarm;
    }


    // --- RD ability ---

    public static boolean isRdSupported(DHDevice device) {
        boolean isRdAbility = false;
        if (device != null) {
            // PaaS mode accepts only RDv2, while other modes also accept the older RD ability.
            if (isPaasMode()) {
                isRdAbility = !"offline".equalsIgnoreCase(device.getStatus())
                        && device.hasAbility("RDv2");
            } else {
                isRdAbility = !"offline".equalsIgnoreCase(device.getStatus())
                        && (device.hasAbility("RDv2") || device.hasAbility("RD"));
            }
        }
        return isRdAbility;
    }

    /** Channel-level RD check (not multi-channel + RD supported). */
    public static boolean isChannelRdSupported(DHChannel channel) {
        return channel != null && !DeviceChecks.isMultiChannelDevice(channel.getDhDevice())
                && isRdSupported(channel.getDhDevice());
    }

    // --- SR ability ---

    public static boolean isSrSupported(DHDevice device) {
        // Requires app type 0 exactly, which is stricter than not being in PaaS mode when other
        // app types exist.
        return device != null && !"offline".equalsIgnoreCase(device.getStatus()) && !DeviceChecks.isMultiChannelDevice(device) && device.hasAbility("SR")
                && ProviderFactory.getAPPProvider().getAppType() == 0;
    }

    // --- Link alarm & sound ---

    public static boolean isChannelLinkAlarm(DHChannel channel) {
        // Either LinkAccDevAlarm or LinkDevAlarm on the parent device is enough.
        return channel != null && channel.getDhDevice() != null
                && !DeviceChecks.isChannelOffline(channel)
                && (channel.getDhDevice().hasAbility("LinkAccDevAlarm")
                || channel.getDhDevice().hasAbility("LinkDevAlarm"));
    }

    public static boolean isChannelSoundPlay(DHChannel channel) {
        return channel != null
                && !DeviceChecks.isChannelOffline(channel)
                && channel.getDhDevice().hasAbility("PlaySound");
    }

    // --- Instant alarm ---

    public static boolean isInstantAlarmSupported(DHDevice device) {
        return device != null && !DeviceChecks.isDeviceOffline(device)
                && device.hasAbility("InstantDisAlarm")
                && !isPaasMode();
    }

    // --- Audio encode control ---

    public static boolean isChannelAudioCapable(DHChannel channel) {
        // True if either the V1 or the V2 audio encode ability is found.
        return channel != null && channel.getDhDevice() != null
                && (isChannelAudioEncodeControl(channel) || isChannelAudioEncodeControlV2(channel));
    }

    /**
     * On a multi-channel device (channel count above 1) the channel's own ability is read,
     * otherwise the device's; the boolean holds true while the channel is online.
     */
    public static boolean isChannelAudioEncodeControl(DHChannel channel) {
        boolean isChannelOffline = false;
        if (channel != null && channel.getDhDevice() != null) {
            isChannelOffline = !DeviceChecks.isChannelOffline(channel);
            if (channel.getDhDevice().getChannelNum() > 1) {
                return isChannelOffline && channel.hasAbility("AudioEncodeControl");
            } else {
                return isChannelOffline && channel.getDhDevice().hasAbility("AudioEncodeControl");
            }
        } else {
            return false;
        }
    }

    public static boolean isChannelAudioEncodeControlV2(DHChannel channel) {
        boolean isChannelOffline = false;
        if (channel != null && channel.getDhDevice() != null) {
            isChannelOffline = !DeviceChecks.isChannelOffline(channel);
            if (channel.getDhDevice().getChannelNum() > 1) {
                return isChannelOffline && channel.hasAbility("AudioEncodeControlV2");
            } else {
                return isChannelOffline && channel.getDhDevice().hasAbility("AudioEncodeControlV2");
            }
        } else {
            return false;
        }
    }

    // --- Multi-channel grouping ---

    public static boolean hasMultipleChannels(DHChannel channel) {
        // A missing device counts as a single-channel one.
        return channel != null && channel.getDhDevice() != null
                && channel.getDhDevice().getChannelNum() > 1;
    }

    public static boolean hasMultipleChannels(DHDevice device) {
        return device != null && device.getChannelNum() > 1;
    }

    // --- Close camera ---

    public static boolean isCloseCameraSupported(DHChannel channel) {
        // Shared channels lose this feature only in PaaS mode.
        return channel != null && !DeviceChecks.isChannelOffline(channel)
                && !(isPaasMode() && channel.isShared())
                && channel.hasAbilityInDevice("CloseCamera");
    }

    // --- Controllability & reboot ---

    public static boolean isChannelControllable(DHChannel channel) {
        // Excludes IHG devices, doorbells, K5/K8 models outside PaaS mode, and channels that are
        // shared while in PaaS mode.
        return channel != null
                && !DeviceChecks.isChannelOffline(channel)
                && !(isPaasMode() && channel.isShared())
                && !DeviceChecks.isIhgDevice(channel.getDhDevice())
                && !DeviceChecks.isDoorbell(channel.getDhDevice())
                && !isK5OrK8Model(channel.getDhDevice());
    }

    /** Device-level reboot check (online + ability + not shared). */
    public static boolean isRebootSupported(DHDevice dhDevice) {
        // Any shared device is excluded, regardless of app mode.
        return dhDevice != null
                && !DeviceChecks.isDeviceOffline(dhDevice)
                && dhDevice.hasAbility("Reboot")
                && !dhDevice.isShare();
    }

    public static boolean isChannelRebootSupported(DHChannel channel) {
        // The Reboot ability is read from the parent device, but only single-channel devices
        // qualify.
        return channel != null
                && !DeviceChecks.isChannelOffline(channel)
                && channel.getDhDevice().hasAbility("Reboot")
                && !channel.isShared()
                && !DeviceChecks.isMultiChannelDevice(channel.getDhDevice());
    }

    // --- Device catalog detection ---

    /** Whether device is ARC, or AGW in PaaS mode (excludes IHG). */
    public static boolean isArcOrAgwDevice(DHDevice dhDevice) {
        // IHG is compared case-insensitively and wins first; ARC must match case exactly; AGW is
        // found by substring on the raw ability string, and only in PaaS mode.
        boolean res = false;
        if (dhDevice != null) {
            if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(dhDevice.getCatalog())) {
                res = false;
            } else if (DHDevice.DeviceCatalog.ARC.name().equals(dhDevice.getCatalog())) {
                res = true;
            } else if (isPaasMode() && dhDevice.getAbility() != null &&
                    dhDevice.getAbility().contains("AGW")) {
                res = true;
            }
        }
        return res;
    }

    public static boolean isShareOnlyDevice(DHDevice device) {
        // Requires a shared ARC/AGW device that has channels but an empty AP list.
        return device != null && isArcOrAgwDevice(device) && device.isShare()
                && device.getChannelNum() > 0 && device.getChannels().size() > 0
                && device.getAps().size() <= 0;
    }

    /** Device has channels configured. */
    public static boolean hasChannelsConfigured(DHDevice dhDevice) {
        return dhDevice != null && isArcOrAgwDevice(dhDevice)
                && dhDevice.getChannelNum() != 0
                && dhDevice.getChannels().size() > 0;
    }

    /** Device has no channels configured. */
    public static boolean hasNoChannels(DHDevice dhDevice) {
        // A null device fails isArcOrAgwDevice first, so the channel getters are never reached.
        return isArcOrAgwDevice(dhDevice)
                && (dhDevice.getChannelNum() == 0 || dhDevice.getChannels().size() == 0);
    }

    // --- K5/K8 models ---

    /** Whether the device model is K5 or K8 outside PaaS mode. */
    public static boolean isK5OrK8Model(DHDevice dhDevice) {
        // Upper-casing lets names such as k5 match, but only exact K5 or K8 pass, not K5S.
        return !isPaasMode() && dhDevice != null && dhDevice.getDeviceModelName() != null
                && ("K5".equals(dhDevice.getDeviceModelName().toUpperCase())
                    || "K8".equals(dhDevice.getDeviceModelName().toUpperCase()));
    }
}
