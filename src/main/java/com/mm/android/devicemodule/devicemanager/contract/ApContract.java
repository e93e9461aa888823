package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHAp;

public interface ApContract {
    interface Presenter extends KeyBaseContract.Presenter {
        void saveAp();

        DHAp getAp();

        void refreshAp();
    }

    /**
     * Adds no view methods beyond those of KeyBaseContract.View2.
     */
    interface View2 extends KeyBaseContract.View2 {
    }
}
