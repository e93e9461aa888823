package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;

public interface GuardPlanContract {
    /**
     * Builds on TimeSliceContract, so implementations must also save time slices and handle
     * activity results.
     */
    interface Presenter extends TimeSliceContract.Presenter {
        void loadData();

        ApGuardPlanInfo getGuardPlan();

        boolean isGuardNameValid(String name);

        void setGuardEnabled(boolean enable);

        boolean isGuardChanged();
    }

    interface View2 extends TimeSliceContract.View2 {
        void showGuardSwitch(boolean isEnable);
    }
}
