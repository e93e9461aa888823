/*
 * Shows cruise time slices that arrive with the launching intent instead of fetching them.
 * onNewIntent stores the device id, channel id and cruise config list from the extras.
 * loadTimeSlices later hands the first config's cruises to the inherited applyTimeSlices.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

import java.util.List;

public class CruiseConfigPresenter<T extends TimeSliceContract.View2> extends TimeSlicePresenter2<T> {
    protected String deviceId;
    protected String channelId;
    protected List<CruiseConfig> cruiseConfigs;

    public CruiseConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
            // The list is read as a serializable extra. If it is absent, cruiseConfigs stays null
            // and loadTimeSlices does nothing.
            cruiseConfigs = (List<CruiseConfig>) intent.getExtras().getSerializable("CRUISE_CONFIG_LIST");
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void loadTimeSlices() {
        if (cruiseConfigs != null) {
            // Only element 0 is used, so a non-null list must hold at least one config.
            applyTimeSlices(cruiseConfigs.get(0).getCruises());
        }
    }
}
