package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface BaseContract {
    /**
     * Adds nothing to PresenterLifecycle. ExtendedContract builds on both halves of this contract.
     */
    interface Presenter extends PresenterLifecycle {
    }

    interface View2 extends MvpView {
        void showBaseLoading();

        void hideBaseLoading();

        void setBaseEnabled(boolean isEnable);

        void setBaseVisible(boolean isVisible);

        void showBaseEmpty();

        void showBaseText(String text);
    }
}
