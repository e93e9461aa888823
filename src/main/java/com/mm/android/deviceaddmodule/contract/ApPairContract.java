package com.mm.android.deviceaddmodule.contract;

import com.mm.android.mobilecommon.entity.AddApResult;

/** Waiting for an accessory to pair to the gateway. */
public interface ApPairContract {

    interface ApPairView {
        void onNextClicked();

        void onPairSucceed(AddApResult result);
    }

    interface ApPairPresenter {
        void startPairing();

        void stopPairing();
    }
}
