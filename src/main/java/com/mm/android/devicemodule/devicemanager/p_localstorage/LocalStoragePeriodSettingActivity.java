/*
 * Period editing screen for local recording that differs from PeriodSettingActivity only in using
 * a TimeSlicePresenter.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.presenter.TimeSlicePresenter;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;

public class LocalStoragePeriodSettingActivity<T extends PeriodSettingContract.Presenter> extends PeriodSettingActivity<T> {


    @Override
    public PeriodSettingContract.Presenter createPeriodPresenter() {
        // Each call makes a new presenter bound to this activity.
        return new TimeSlicePresenter(this);
    }

}
