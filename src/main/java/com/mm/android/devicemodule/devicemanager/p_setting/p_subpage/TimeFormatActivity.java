/*
 * Configures a single-setting screen for the device time format: it supplies the hint, title and
 * subtitle strings for the dialog and hands the work to a DateFormatPresenter created on this
 * activity.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.presenter.DateFormatPresenter;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceManagerBasePresenter;

public class TimeFormatActivity extends BaseSingleConfigActivity {

    @Override
    ConfigInfo showAlertDialog() {
        return new ConfigInfo().setHint(getString(R.string.device_manager_time_format_desc))
                .setSubtitle(getString(R.string.device_manager_time_format))
                .setTitle(getString(R.string.device_manager_time_format));
    }

    @Override
    DeviceManagerBasePresenter createController() {
        return new DateFormatPresenter<>(this);
    }
}
