/*
 * Lists the defence time periods of one device channel by reusing the generic period list screen.
 * start packs the device ID, channel ID and a flag that disables period editing into extras, then
 * opens this screen for a result with request code 204. When an editor class is requested, this
 * screen adds the presenter's time slices to the supplied bundle and names
 * DefencePeriodSettingActivity as the editor.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.presenter.CruiseLoadPresenter;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;

public class DefencePeriodListActivity<T extends TimeSliceContract.Presenter> extends PeriodListActivity<T> implements TimeSliceContract.View2 {
    /**
     * Callers that check request code 204 in onActivityResult get this screen's result.
     */
    public static void start(Activity activity, String deviceId, String channelId, boolean isDisablePeriodSetting) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putBoolean("IS_DISABLE_PERIOD_SETTING", isDisablePeriodSetting);
        Intent intent = new Intent(activity, DefencePeriodListActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 204);
    }

    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle bundle) {
        // The editor receives the current slices through this bundle under TIME_SLICES_MAP.
        bundle.putSerializable("TIME_SLICES_MAP", mPresenter.getTimeSlices());
        return DefencePeriodSettingActivity.class;
    }

    @Override
    public TimeSliceContract.Presenter createPeriodPresenter() {
        return new CruiseLoadPresenter<>(this);
    }

    @Override
    protected View initTitle() {
        // titleBar is read after super.initTitle(). If it is still null, the title text is not
        // changed and null is returned.
        super.initTitle();
        if (null != titleBar) {
            titleBar.setTitleCenter(R.string.device_manager_defence_time);
        }
        return titleBar;
    }
}
