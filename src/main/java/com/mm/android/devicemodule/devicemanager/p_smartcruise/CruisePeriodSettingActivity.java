/*
 * Period setting screen for cruise schedules, reached from
 * CruisePeriodListActivity.getSettingActivityClass. It keeps all the behaviour of the generic
 * setting screen and only swaps in a CruiseSavePresenter.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.presenter.CruiseSavePresenter;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;

public class CruisePeriodSettingActivity<T extends PeriodSettingContract.Presenter> extends PeriodSettingActivity<T> {

    @Override
    public T createPeriodPresenter() {
        return (T) new CruiseSavePresenter<CruisePeriodSettingActivity>(this);
    }

}
