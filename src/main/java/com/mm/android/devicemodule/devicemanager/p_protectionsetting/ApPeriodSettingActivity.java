/*
 * Period setting screen for an accessory's guard plan: it reuses PeriodSettingActivity and only
 * swaps in ApGuardPlanPresenter, which it builds with this activity as its view.
 */
package com.mm.android.devicemodule.devicemanager.p_protectionsetting;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.devicemanager.presenter.ApGuardPlanPresenter;

public class ApPeriodSettingActivity<T extends PeriodSettingContract.Presenter> extends PeriodSettingActivity<T> {

    @Override
    public PeriodSettingContract.Presenter createPeriodPresenter() {
        return new ApGuardPlanPresenter<>(this);
    }
}
