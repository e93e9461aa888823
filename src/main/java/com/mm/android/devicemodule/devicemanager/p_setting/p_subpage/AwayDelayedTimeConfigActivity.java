/*
 * Configures the shared single-value page for the away delay, supplying its texts with the unit
 * "S" and an ApLockTimePresenter, and adds a static launcher for it.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.presenter.ApLockTimePresenter;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceManagerBasePresenter;

public class AwayDelayedTimeConfigActivity extends BaseSingleConfigActivity {
    /**
     * Puts the id under the "device_id" extra key. The page's presenter receives this intent
     * through onNewIntent in initData, so the key must match what that presenter reads.
     */
    public static void start(Activity activity, String deviceId){
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        Intent intent = new Intent(activity, AwayDelayedTimeConfigActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    BaseSingleConfigActivity.ConfigInfo showAlertDialog() {
        return new ConfigInfo()
                .setHint(getString(R.string.device_manager_delayed_time_description))
                .setSubtitle(getString(R.string.device_manager_delayed_time))
                .setTitle(getString(R.string.device_manager_away_delay_setting))
                .setUnit("S");
    }

    @Override
    DeviceManagerBasePresenter createController() {
        return new ApLockTimePresenter(this);
    }
}
