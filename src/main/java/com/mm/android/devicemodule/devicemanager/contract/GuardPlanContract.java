package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;

public interface GuardPlanContract {
    /**
     * Builds on TimeSliceContract, so implementations must also load time slices and handle
     * activity results.
     */
    interface Presenter extends TimeSliceContract.Presenter {
        void loadData();

        ApGuardPlanInfo getGuardPlan();

        boolean hasApAbility(String ability);

        void setGuardEnabled(boolean enable);

        boolean isGuardEnabled();
    }

    interface View2 extends TimeSliceContract.View2 {
        void showGuardSwitch(boolean isEnable);
    }
}
