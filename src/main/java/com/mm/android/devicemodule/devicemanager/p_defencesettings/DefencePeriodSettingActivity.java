/*
 * Defence-period editor that keeps all behaviour of the generic period setting screen and only
 * supplies a TimeSliceSavePresenter bound to this activity.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.presenter.TimeSliceSavePresenter;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;

public class DefencePeriodSettingActivity<T extends PeriodSettingContract.Presenter> extends PeriodSettingActivity<T> {

    @Override
    public PeriodSettingContract.Presenter createPeriodPresenter() {
        return new TimeSliceSavePresenter<>(this);
    }

}
