package com.mm.android.devicemanagermodule.detail;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment.DisplayType;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.List;

/**
 * Visibility and capability rules for the device detail screens.
 * Each method answers a single "should this UI element be visible?" question.
 */
public class DetailVisibilityRules {

    // ── SR ability ───────────────────────────────────────────────────

    /**
     * SR is disabled for Fitting, IHG, ARC, AP and CHANNEL display,
     * for a missing device, or when the device lacks SR ability.
     */
    public static boolean isSrEnabled(DeviceInfo mDeviceInfo, DisplayType mDisplayType) {
        // The display-type and null tests come before any call on mDeviceInfo, so a null device
        // returns false instead of throwing. Keep them ahead of the catalog and ability checks.
        if (mDisplayType == DisplayType.FITTING
                || mDeviceInfo == null
                || mDeviceInfo.getCatalog() == DeviceInfo.DeviceCatalog.IHG
                || mDisplayType == DisplayType.ARC
                || mDisplayType == DisplayType.AP
                || mDisplayType == DisplayType.CHANNEL
                || !mDeviceInfo.hasAbility("SR")) {
            return false;
        } else {
            return true;
        }
    }

    // ── CK ability ───────────────────────────────────────────────────

    /**
     * CK is disabled for Fitting, IHG, ARC, AP, CHANNEL display,
     * or shared-from device, or when device lacks CK ability.
     */
    public static boolean isCkEnabled(DeviceInfo mDeviceInfo, DisplayType mDisplayType) {
        // These are the same exclusions as isSrEnabled, plus shared-from devices. isShareFrom is
        // only reached once the null check has passed.
        if (mDisplayType == DisplayType.FITTING
                || mDeviceInfo == null
                || mDeviceInfo.getCatalog() == DeviceInfo.DeviceCatalog.IHG
                || mDisplayType == DisplayType.ARC
                || mDisplayType == DisplayType.AP
                || mDisplayType == DisplayType.CHANNEL
                || !mDeviceInfo.hasAbility("CK")
                || mDeviceInfo.isShareFrom()) {
            return false;
        } else {
            return true;
        }
    }

    // ── Sensor fitting ───────────────────────────────────────────────

    /**
     * Returns true when the display type is FITTING and the fitting is an INFRARED_SENSOR or MOVE_SENSOR.
     */
    public static boolean isSensorFitting(DisplayType mDisplayType, FittingInfo mFittingInfo) {
        // A null fitting returns false. In FITTING display, only the two sensor types qualify and
        // every other fitting type gives false.
        return mDisplayType == DisplayType.FITTING && mFittingInfo != null
                && (mFittingInfo.getType() == DeviceInfo.DeviceType.INFRARED_SENSOR
                    || mFittingInfo.getType() == DeviceInfo.DeviceType.MOVE_SENSOR);
    }

    // ── Not channel or fitting ───────────────────────────────────────

    /**
     * Returns true when display type is neither CHANNEL nor FITTING.
     */
    public static boolean isNotChannelOrFitting(DisplayType displayType) {
        return displayType != DisplayType.CHANNEL && displayType != DisplayType.FITTING;
    }

    // ── Multi device ─────────────────────────────────────────────────

    /**
     * Returns true if the device reports itself as a multi device.
     */
    public static boolean isMultiDevice(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.isMultiDevice();
    }

    // ── IO peripheral ────────────────────────────────────────────────

    /**
     * Returns true for AP display when the peripheral is an IO device
     * that is not a lock, WE1, WL1, or WS1, and lacks the NoAccessories ability.
     */
    public static boolean isIoPeripheral(DisplayType displayType, AlarmPeripheralInfo peripheralInfo) {
        // The null peripheral is rejected first, so the later getDeviceType and isIoType calls
        // never see null.
        if (peripheralInfo == null) {
            return false;
        }
        if (displayType != DisplayType.AP) {
            return false;
        }
        // Every condition must hold. An IO-type peripheral still returns false if it is LOCK, WE1,
        // WL1 or WS1, or if it reports NoAccessories.
        if (!peripheralInfo.hasAbility("NoAccessories")
                && peripheralInfo.getDeviceType() != DeviceInfo.DeviceType.LOCK
                && peripheralInfo.getDeviceType() != DeviceInfo.DeviceType.WE1
                && peripheralInfo.getDeviceType() != DeviceInfo.DeviceType.WL1
                && peripheralInfo.getDeviceType() != DeviceInfo.DeviceType.WS1
                && peripheralInfo.isIoType()) {
            return true;
        }
        return false;
    }

    // ── WE1 or IO peripheral ─────────────────────────────────────────

    /**
     * Returns true when the peripheral is IO-type or WE1-type in AP display.
     */
    public static boolean isWe1OrIoPeripheral(DisplayType displayType, AlarmPeripheralInfo peripheralInfo) {
        if (peripheralInfo == null) {
            return false;
        }
        if (displayType != DisplayType.AP) {
            return false;
        }
        // Unlike isIoPeripheral, a WE1 qualifies here even when it is not IO-type, and neither
        // LOCK nor NoAccessories is checked.
        return peripheralInfo.isIoType()
                || peripheralInfo.getDeviceType() == DeviceInfo.DeviceType.WE1;
    }

    // ── Non-K5 visibility ────────────────────────────────────────────

    /**
     * Returns true when displayType is NOT MULTI/FITTING/AP/ARC and device type is NOT K5.
     */
    public static boolean isNonK5Visible(DeviceInfo deviceInfo, DisplayType displayType) {
        // Display type alone hides the element here. For the remaining display types a null device
        // is not excluded and the method returns true.
        if (displayType == DisplayType.MULTI
                || displayType == DisplayType.FITTING
                || displayType == DisplayType.AP
                || displayType == DisplayType.ARC) {
            return false;
        }
        // Only a non-null K5 device is excluded; a null device falls through to true.
        if (deviceInfo != null && deviceInfo.getType() == DeviceInfo.DeviceType.K5) {
            return false;
        }
        return true;
    }

    // ── TimedCruise ──────────────────────────────────────────────────

    /**
     * Returns true when displayType is NOT AP and the device (or channel) has TimedCruise.
     */
    public static boolean isTimedCruiseVisible(DeviceInfo deviceInfo, ChannelInfo channel, DisplayType displayType) {
        // AP display hides the element even when the TimedCruise ability is present.
        return displayType != DisplayType.AP && hasTimedCruise(deviceInfo, channel);
    }

    private static boolean hasTimedCruise(DeviceInfo deviceInfo, ChannelInfo channel) {
        // Either source is enough, the device ability or the channel ability. A null device and a
        // null channel together give false.
        if ((deviceInfo != null && deviceInfo.hasAbility("TimedCruise"))
                || (channel != null && channel.hasAbility("TimedCruise"))) {
            return true;
        }
        return false;
    }

    // ── LocalRecord ──────────────────────────────────────────────────

    /**
     * Returns true when displayType is NOT CHANNEL and device has LocalRecord ability.
     */
    public static boolean isLocalRecordVisible(DisplayType displayType, DeviceInfo deviceInfo) {
        // CHANNEL display hides the element whatever abilities the device has; a null device gives
        // false.
        return displayType != DisplayType.CHANNEL && hasLocalRecord(deviceInfo);
    }

    public static boolean hasLocalRecord(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.hasAbility("LocalRecord");
    }

    // ── Shared channel ───────────────────────────────────────────────

    /**
     * Returns true when display type is SINGLE or TP1S and the
     * channel at index 0 is shared and lacks the share function 128.
     */
    public static boolean isSharedChannelAvailable(DeviceInfo deviceInfo, DisplayType displayType) {
        // Only SINGLE and TP1S consult the channel cache. Every other display type returns false
        // without reading deviceInfo.
        if (displayType == DisplayType.SINGLE || displayType == DisplayType.TP1S) {
            try {
                // Channel index 0 is looked up by the device UUID. A null deviceInfo throws here,
                // and the catch below turns that into false.
                ChannelInfo channelInfo = ProviderManager.getChannelCacheProvider().getChannel(deviceInfo.getUuid(), 0);
                if (channelInfo == null) {
                    return false;
                }
                // A non-shared channel returns false. A shared one is visible only when its
                // converted form lacks share function 128.
                if (channelInfo.isShare()) {
                    return !UiUtils.hasChannelShareFunction(EntityConverter.convertChannelInfo(channelInfo), 128);
                }
                return false;
            } catch (Exception e) {
                // Any failure in the cache lookup or the conversion is logged and hides the
                // element rather than propagating.
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    // ── CloudStorage ─────────────────────────────────────────────────

    /**
     * Returns true when (SINGLE/TP1S display AND device has CloudStorage) OR
     * (CHANNEL display AND device has CloudStorage).
     * Note: a null deviceInfo returns false in both branches.
     */
    public static boolean isCloudStorageVisible(DisplayType displayType, DeviceInfo deviceInfo) {
        if ((displayType == DisplayType.SINGLE || displayType == DisplayType.TP1S)
                && deviceInfo != null && deviceInfo.hasAbility("CloudStorage")) {
            return true;
        }
        if (displayType == DisplayType.CHANNEL && deviceInfo != null && deviceInfo.hasAbility("CloudStorage")) {
            return true;
        }
        return false;
    }

    // ── LocalStorage ─────────────────────────────────────────────────

    /**
     * Returns true when display type is SINGLE or TP1S, device is not IHG,
     * and device has LocalStorage ability.
     */
    public static boolean isLocalStorageVisible(DisplayType displayType, DeviceInfo deviceInfo) {
        // IHG catalog devices stay hidden even when they report LocalStorage, and a null device
        // gives false.
        if ((displayType == DisplayType.SINGLE || displayType == DisplayType.TP1S)
                && deviceInfo != null
                && deviceInfo.getCatalog() != DeviceInfo.DeviceCatalog.IHG
                && deviceInfo.hasAbility("LocalStorage")) {
            return true;
        }
        return false;
    }

    // ── ARC ──────────────────────────────────────────────────────────

    /**
     * Returns true when device does not have NoVA ability and display type is ARC.
     */
    public static boolean isArcVisible(DisplayType displayType, DeviceInfo deviceInfo) {
        return deviceInfo != null && !deviceInfo.hasAbility("NoVA") && displayType == DisplayType.ARC;
    }

    // ── Not shared, non-IHG ──────────────────────────────────────────

    /**
     * Returns true when display type is CHANNEL, TP1S, or SINGLE and the
     * device is neither shared-from nor IHG.
     */
    public static boolean isNotSharedNonIhg(DeviceInfo deviceInfo, DisplayType displayType) {
        // Shared-from and IHG each hide the element on their own. A null device gives false before
        // either check runs.
        return (displayType == DisplayType.CHANNEL
                || displayType == DisplayType.TP1S
                || displayType == DisplayType.SINGLE)
                && deviceInfo != null
                && !deviceInfo.isShareFrom()
                && deviceInfo != null
                && deviceInfo.getCatalog() != DeviceInfo.DeviceCatalog.IHG;
    }

    // ── Shared from ──────────────────────────────────────────────────

    /**
     * Returns true when device is shared from and display type is CHANNEL, SINGLE, or TP1S.
     */
    public static boolean isSharedFrom(DeviceInfo deviceInfo, DisplayType displayType) {
        // This uses the same three display types as isNotSharedNonIhg but only tests shared-from;
        // the IHG catalog is not considered here.
        return deviceInfo != null
                && deviceInfo.isShareFrom()
                && (displayType == DisplayType.CHANNEL
                    || displayType == DisplayType.SINGLE
                    || displayType == DisplayType.TP1S);
    }

    // ── WLAN ability check ───────────────────────────────────────────

    /**
     * Returns true if the device has WLAN ability.
     */
    public static boolean hasWlan(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.hasAbility("WLAN");
    }

    // ── CloseCamera check ────────────────────────────────────────────

    /**
     * Returns true if the device (or channel) has CloseCamera ability.
     */
    public static boolean hasCloseCamera(DeviceInfo deviceInfo, ChannelInfo channel) {
        return (deviceInfo != null && deviceInfo.hasAbility("CloseCamera"))
                || (channel != null && channel.hasAbility("CloseCamera"));
    }

    // ── BreathingLight check ─────────────────────────────────────────

    /**
     * Returns true if the device has BreathingLight ability.
     */
    public static boolean hasBreathingLight(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.hasAbility("BreathingLight");
    }

    // ── Single + not IHG + not K5 ────────────────────────────────────

    /**
     * Returns true when display type is SINGLE or TP1S, device is not IHG,
     * and device is not K5 type.
     */
    public static boolean isSingleNonK5(DisplayType displayType, DeviceInfo deviceInfo) {
        // IHG is excluded before the K5 type test, and a null device gives false.
        if ((displayType == DisplayType.SINGLE || displayType == DisplayType.TP1S)
                && deviceInfo != null
                && deviceInfo.getCatalog() != DeviceInfo.DeviceCatalog.IHG
                && (deviceInfo == null || deviceInfo.getType() != DeviceInfo.DeviceType.K5)) {
            return true;
        }
        return false;
    }

    // ── WR1 peripheral ───────────────────────────────────────────────

    /**
     * Returns true when display type is ARC or TP1S, the device has a WR1
     * peripheral attached, AND the device supports SL alarm capability.
     */
    public static boolean hasWr1Peripheral(DeviceInfo deviceInfo, DisplayType displayType) {
        // Only ARC and TP1S display look up peripherals; other display types return false without
        // reading deviceInfo.
        if (displayType == DisplayType.ARC || displayType == DisplayType.TP1S) {
            boolean hasWr1 = false;
            // A failure here, such as a null device or a null list, is logged and leaves hasWr1
            // false, so the method returns false.
            try {
                List<AlarmPeripheralInfo> alarmPeripheralInfos =
                        ProviderManager.getApCacheProvider().listAlarmPeripherals(deviceInfo.getUuid());
                // The loop stops at the first WR1, so list order does not affect the result.
                for (AlarmPeripheralInfo peripheral : alarmPeripheralInfos) {
                    if (peripheral.getDeviceType() == DeviceInfo.DeviceType.WR1) {
                        hasWr1 = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A WR1 alone is not enough; the device must also be SL-alarm capable.
            return isSlAlarmCapable(deviceInfo) && hasWr1;
        }
        return false;
    }

    // ── SL Alarm capability check ────────────────────────────────────

    public static boolean isSlAlarmCapable(DeviceInfo deviceInfo) {
        // A null device or a null mode returns false before the type is checked, so even a G1 with
        // no mode is not capable.
        if (deviceInfo == null || deviceInfo.getMode() == null) {
            return false;
        }
        // A G1 qualifies without needing the SLAlarm ability.
        if (deviceInfo.getType() == DeviceInfo.DeviceType.G1) {
            return true;
        }
        if (deviceInfo.hasAbility("SLAlarm")) {
            return true;
        }
        return false;
    }

    // ── RD ability ───────────────────────────────────────────────────

    /**
     * Returns true when display type is NOT FITTING, device has RD ability,
     * display type is NOT AP, display type is NOT CHANNEL, and device is not shared from.
     */
    public static boolean isRdVisible(DeviceInfo deviceInfo, DisplayType displayType) {
        // The null check precedes the hasAbility and isShareFrom calls, so a null device returns
        // false.
        return displayType != DisplayType.FITTING
                && deviceInfo != null
                && deviceInfo.hasAbility("RD")
                && displayType != DisplayType.AP
                && displayType != DisplayType.CHANNEL
                && !deviceInfo.isShareFrom();
    }

    // ── Lock peripheral checks ───────────────────────────────────────

    /**
     * Returns true when display type is AP and peripheral is a LOCK type.
     */
    public static boolean isLockPeripheral(AlarmPeripheralInfo peripheralInfo, DisplayType displayType) {
        return displayType == DisplayType.AP
                && peripheralInfo != null
                && peripheralInfo.getDeviceType() == DeviceInfo.DeviceType.LOCK;
    }

    /**
     * Returns true when display type is AP and peripheral is a LOCK type.
     */
    public static boolean isLockAccessory(AlarmPeripheralInfo peripheralInfo, DisplayType displayType) {
        return displayType == DisplayType.AP
                && peripheralInfo != null
                && peripheralInfo.getDeviceType() == DeviceInfo.DeviceType.LOCK;
    }

    /**
     * Returns true when display type is AP and peripheral is a LOCK type.
     */
    public static boolean isLockAlarmPeripheral(AlarmPeripheralInfo peripheralInfo, DisplayType displayType) {
        return displayType == DisplayType.AP
                && peripheralInfo != null
                && peripheralInfo.getDeviceType() == DeviceInfo.DeviceType.LOCK;
    }

    /**
     * Returns true when display type is AP and peripheral is a LOCK type.
     */
    public static boolean isLockDeviceAccessory(AlarmPeripheralInfo peripheralInfo, DisplayType displayType) {
        return displayType == DisplayType.AP
                && peripheralInfo != null
                && peripheralInfo.getDeviceType() == DeviceInfo.DeviceType.LOCK;
    }

    // ── HoveringAlarm check ──────────────────────────────────────────

    /**
     * Returns true if the device (or channel) has HoveringAlarm ability.
     */
    public static boolean hasHoveringAlarm(DeviceInfo deviceInfo, ChannelInfo channel) {
        return (deviceInfo != null && deviceInfo.hasAbility("HoveringAlarm"))
                || (channel != null && channel.hasAbility("HoveringAlarm"));
    }

    // ── BeOpenedDoor check ───────────────────────────────────────────

    /**
     * Returns true if the device (or channel) has BeOpenedDoor ability.
     */
    public static boolean hasBeOpenedDoor(DeviceInfo deviceInfo, ChannelInfo channel) {
        return (deviceInfo != null && deviceInfo.hasAbility("BeOpenedDoor"))
                || (channel != null && channel.hasAbility("BeOpenedDoor"));
    }

    // ── K5 type checks ───────────────────────────────────────────────

    public static boolean isK5Type(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.getType() == DeviceInfo.DeviceType.K5;
    }

    public static boolean isK5Model(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.getType() == DeviceInfo.DeviceType.K5;
    }

    public static boolean isK5Product(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.getType() == DeviceInfo.DeviceType.K5;
    }

    public static boolean isK5Variant(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.getType() == DeviceInfo.DeviceType.K5;
    }

    // ── WhiteLight check ────────────────────────────────────────────

    public static boolean hasWhiteLight(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.hasAbility("WhiteLight");
    }

    // ── LinkageSiren check ──────────────────────────────────────────

    public static boolean hasLinkageSiren(DeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.hasAbility("LinkageSiren");
    }
}
