package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.DevAddView;

/** The numbered guide pages of adding a device through its own hotspot. */
public interface SoftApContract {

    interface SoftApView extends DevAddView {
        void showResetIntroduction(String introduction);

        void showStepImage(String imageUrl);

        void showStepText(String text);

        void showSsidError();

        void goToNextStep();
    }

    interface SoftApPresenterApi {
        boolean isLastStep();

        void onNext();
    }
}
