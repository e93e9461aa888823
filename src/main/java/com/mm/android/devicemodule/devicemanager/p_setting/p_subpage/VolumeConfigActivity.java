/*
 * Configures a single-setting screen for device volume, with the title and subtitle strings for
 * its dialog and an AlarmSoundPresenter2 doing the work.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.presenter.AlarmSoundPresenter2;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceManagerBasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class VolumeConfigActivity <T extends DeviceManagerBasePresenter> extends BaseSingleConfigActivity {

    @Override
    ConfigInfo showAlertDialog() {
        ConfigInfo configInfo = new ConfigInfo().setSubtitle(getString(R.string.mobile_common_volume)).setTitle(getString(R.string.mobile_common_volume));

        // Looks up the device in the cache by the presenter's device id. The explanatory hint is
        // added only when the device is found and DeviceCapabilities.isArcOrAgwDevice accepts it,
        // so a device missing from the cache gets just the title and subtitle.
        DHDevice device = ProviderFactory.getDeviceCacheManager().getDevice(((DeviceManagerBasePresenter) presenter).getDeviceId());
        if (device != null && DeviceCapabilities.isArcOrAgwDevice(device)) {
            configInfo.setHint(getString(R.string.device_manager_volume_setting_description));
        }
        return configInfo;
    }

    @Override
    DeviceManagerBasePresenter createController() {
        return new AlarmSoundPresenter2<>(this);
    }

}
