/*
 * Cruise-specific version of the generic period list screen. It is launched with a device id, a
 * channel id and the channel's cruise config list, and it sends each edit to
 * CruisePeriodSettingActivity. It works through a CruiseConfigPresenter and puts the smart cruise
 * time title on the inherited title bar.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.presenter.CruiseConfigPresenter;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.ArrayList;

public class CruisePeriodListActivity<T extends TimeSliceContract.Presenter> extends PeriodListActivity<T> {

    /**
     * Packs the ids and the list into extras under fixed keys and opens the screen for a result.
     * SmartCruiseActivity.onActivityResult then hands that result to its presenter.
     */
    public static void start(Activity mActivity, String deviceId, String channelId, ArrayList<CruiseConfig> cruiseList) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        // The list travels as a Serializable extra, so every CruiseConfig in it has to be
        // serializable for the Intent to carry it.
        bundle.putSerializable("CRUISE_CONFIG_LIST", cruiseList);

        // 设置布防时间段
        Intent intent = new Intent(mActivity, CruisePeriodListActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 204);
    }

    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle extras) {
        return CruisePeriodSettingActivity.class;
    }

    @Override
    public T createPeriodPresenter() {
        // The cast to T is unchecked; whatever T is bound to, the object built here is a
        // CruiseConfigPresenter.
        return (T) new CruiseConfigPresenter<CruisePeriodListActivity>(this);
    }

    @Override
    protected View initTitle() {
        // The parent builds titleBar first, and only then is the cruise title put over it; the
        // null check skips retitling if the parent left it unset.
        super.initTitle();
        if (titleBar != null) {
            titleBar.setTitleCenter(R.string.device_manager_smart_cruise_time_setting);
        }
        return titleBar;
    }
}
