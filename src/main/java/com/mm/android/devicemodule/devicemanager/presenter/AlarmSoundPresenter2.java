/*
 * Lets the user pick an alarm sound setting for one device: a four-step speaker volume when
 * DeviceChecks.isChime reports the device as a chime, otherwise a three-way sound type.
 * onNewIntent, or loadSelection as a fallback, looks the device up by the inherited deviceId and
 * picks the matching label array. loadSelection reads the current value from the SaaS provider,
 * maps it to an index and pairs it with localized labels. saveIndex maps a chosen index back to a
 * value and writes it through the same provider branch that loadSelection read from.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.BaseContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class AlarmSoundPresenter2<T extends BaseContract.View2> extends DeviceManagerBasePresenter<T> {

    private DHDevice device;
    /**
     * Labels for volume-level mode, indexed 0 to 3 to match volumeToLevel and levelToVolume.
     */
    private final int[] volumeLabels = {
            R.string.device_manager_mute,
            R.string.device_manager_low,
            R.string.device_manager_middle,
            R.string.device_manager_high
    };
    /**
     * Labels for sound-type mode, indexed 0 to 2 to match parseAlarmType and alarmTypeName.
     */
    private final int[] soundTypeLabels = {
            R.string.device_manager_loud_voice,
            R.string.device_manager_soft_voice,
            R.string.device_manager_silent
    };
    /**
     * currentOptions and usesLevelVolume are set once the device is found in the cache, in
     * onNewIntent or when the selection is loaded.
     */
    private int[] currentOptions;
    private boolean usesLevelVolume = false;

    public AlarmSoundPresenter2(T viewRef) {
        super(viewRef);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the cache has no such device, device, currentOptions and usesLevelVolume stay
        // unset, and loadSelection tries the lookup again.
        device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        if (device != null) {
            usesLevelVolume = DeviceChecks.isChime(device);
            if (usesLevelVolume) {
                currentOptions = volumeLabels;
            } else {
                currentOptions = soundTypeLabels;
            }
        }
    }

    @Override
    ItemSelection loadSelection() throws BusinessException {
        ItemSelection selection = null;
        DHDevice cached = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        // A device missing from the cache yields a null selection, not an exception.
        if (cached == null) {
            return selection;
        }
        // The cache copy is only adopted when onNewIntent found nothing; a device already set is
        // kept even if the cache now holds a newer object.
        if (device == null) {
            device = cached;
            usesLevelVolume = DeviceChecks.isChime(device);
            currentOptions = usesLevelVolume ? volumeLabels : soundTypeLabels;
        }

        int selectIndex = 0;
        if (usesLevelVolume) {
            int speakerVolume = ProviderFactory.getSaasProvider().getSpeakerVolume(deviceId, 15_000);
            // Example: a reported volume of 45 falls in the 31 to 60 bucket, giving index 2, the
            // "middle" label.
            selectIndex = volumeToLevel(speakerVolume);
        } else {
            // Devices with the "DeviceAlarmSound" ability are read through getDeviceAlarmSound and
            // the others through getAlarmSound; both answers are parsed into the same three
            // indexes.
            if (device.hasAbility("DeviceAlarmSound")) {
                String alarmType = ProviderFactory.getSaasProvider().getDeviceAlarmSound(deviceId, 15_000);
                selectIndex = parseAlarmType(alarmType);
            } else {
                String soundType = ProviderFactory.getSaasProvider().getAlarmSound(deviceId, 15_000);
                selectIndex = parseAlarmType(soundType);
            }
        }

        selection = new ItemSelection();
        selection.setIndex(selectIndex);

        ArrayList<String> items = new ArrayList<>();
        for (int id : currentOptions) {
            // Labels are resolved through the view's context, so the view must still be attached
            // when this runs.
            items.add(viewRef.get().getContextInfo().getString(id));
        }
        selection.setItems(items);

        return selection;
    }

    @Override
    boolean saveIndex(int index) throws BusinessException {
        // The branches mirror loadSelection, so a value is written back to the same setting it was
        // read from; device must already be set by onNewIntent or loadSelection. Example: index 2
        // in level mode sends volume 60.
        if (usesLevelVolume) {
            int volume = levelToVolume(index);
            return ProviderFactory.getSaasProvider().setSpeakerVolume(deviceId, volume, 15_000);
        } else {
            if (device.hasAbility("DeviceAlarmSound")) {
                String alarmType = alarmTypeName(index);
                return ProviderFactory.getSaasProvider().setDeviceAlarmSound(deviceId, alarmType, 15_000);
            } else {
                String alarmType = alarmTypeName(index);
                return ProviderFactory.getSaasProvider().setAlarmSound(deviceId, alarmType, 15_000);
            }
        }
    }

    /**
     * Compares case-insensitively against the enum names: alert gives 0, notice gives 1, mute
     * gives 2. A null or unrecognised string falls back to 0.
     */
    private int parseAlarmType(String alarmType) {
        int result = 0;
        if (InterfaceConstant.AlarmSoundType.alert.name().equalsIgnoreCase(alarmType)) {
            result = 0;
        } else if (InterfaceConstant.AlarmSoundType.notice.name().equalsIgnoreCase(alarmType)) {
            result = 1;
        } else if (InterfaceConstant.AlarmSoundType.mute.name().equalsIgnoreCase(alarmType)) {
            result = 2;
        }
        return result;
    }

    /**
     * Inverse of parseAlarmType; any index outside 0 to 2 yields the alert name.
     */
    private String alarmTypeName(int alarmTypeIndex) {
        String alarmType = InterfaceConstant.AlarmSoundType.alert.name();
        if (alarmTypeIndex == 0) {
            alarmType = InterfaceConstant.AlarmSoundType.alert.name();
        } else if (alarmTypeIndex == 1) {
            alarmType = InterfaceConstant.AlarmSoundType.notice.name();
        } else if (alarmTypeIndex == 2) {
            alarmType = InterfaceConstant.AlarmSoundType.mute.name();
        }
        return alarmType;
    }

    /**
     * Buckets: at most 0 gives 0, 1 to 30 gives 1, 31 to 60 gives 2, 61 to 100 gives 3. Values
     * above 100 match no branch and give 0.
     */
    private int volumeToLevel(int volume) {
        int result = 0;
        if (volume <= 0) {
            result = 0;
        } else if (volume <= 30) {
            result = 1;
        } else if (volume <= 60) {
            result = 2;
        } else if (volume <= 100) {
            result = 3;
        }
        return result;
    }

    /**
     * Each level maps to the top of its volumeToLevel bucket, so a written volume reads back as
     * the same level (30 gives 1, 60 gives 2). Any other level gives 0.
     */
    private int levelToVolume(int level) {
        int result = 0;
        switch (level) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 30;
                break;
            case 2:
                result = 60;
                break;
            case 3:
                result = 100;
                break;
        }
        return result;
    }


}
