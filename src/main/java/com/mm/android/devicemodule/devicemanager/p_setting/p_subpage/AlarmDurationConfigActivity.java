/*
 * Configures the shared single-value page for the alarm sound duration. It supplies the title,
 * subtitle, hint and the unit "s" shown after each value, and hands loading and saving to an
 * AlarmDurationPresenter.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.presenter.AlarmDurationPresenter;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceManagerBasePresenter;

public class AlarmDurationConfigActivity extends BaseSingleConfigActivity {

    @Override
    BaseSingleConfigActivity.ConfigInfo showAlertDialog() {
        return new ConfigInfo()
                .setHint(getString(R.string.device_manager_alarm_duration_description))
                .setSubtitle(getString(R.string.device_manager_duration))
                .setTitle(getString(R.string.device_manager_alarm_sound_duration))
                .setUnit("s");
    }

    @Override
    DeviceManagerBasePresenter createController() {
        return new AlarmDurationPresenter<>(this);
    }
}
