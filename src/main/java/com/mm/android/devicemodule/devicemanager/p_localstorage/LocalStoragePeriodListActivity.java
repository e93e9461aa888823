/*
 * Reuses the generic period list screen for local recording schedules and swaps in its own setting
 * screen, presenter and title. start packs the device id, the channel id and a flag that disables
 * period setting into the extras, then launches the screen for a result.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceEditContract;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceBasePresenter2;

public class LocalStoragePeriodListActivity<T extends TimeSliceEditContract.Presenter> extends PeriodListActivity<T> implements TimeSliceEditContract.TimeSliceEditView {

    public static void start(Activity activity, String deviceId, String channelId, boolean isDisablePeriodSetting){
        Bundle data = new Bundle();
        data.putString("device_id", deviceId);
        data.putString("channel_id", channelId);
        data.putBoolean("IS_DISABLE_PERIOD_SETTING", isDisablePeriodSetting);
        Intent intent = new Intent(activity, LocalStoragePeriodListActivity.class);
        intent.putExtras(data);
        // The result reaches the caller's onActivityResult under request code 204.
        activity.startActivityForResult(intent,204);
    }

    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle mBundle) {
        // Every period edit opens LocalStoragePeriodSettingActivity, whatever the bundle holds.
        return LocalStoragePeriodSettingActivity.class;
    }

    @Override
    public TimeSliceContract.Presenter createPeriodPresenter() {
        return new DeviceBasePresenter2(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected View initTitle() {
        super.initTitle();
        // The title is only changed when the base class created a title bar.
        if (titleBar != null) {
            titleBar.setTitleCenter(R.string.device_manager_time_schedule_setup);
        }
        return titleBar;
    }

}
