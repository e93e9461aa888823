package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

/**
 * Pairs the secret key screen's presenter and view. The view only takes display calls; key
 * validity, editing state and saving are asked of the presenter.
 */
public interface SecretKeyContract {
    interface Presenter extends PresenterLifecycle {
        boolean isEditing();

        boolean isKeyValid();

        void saveKey();

        void setKeyEnabled(boolean isEnable);

        void loadData();
    }

    interface View2 extends MvpView {
        void showVolumeLoadFailed();

        void hideLoading();

        void setButtonsEnabled(boolean firstEnabled, boolean secondEnabled);

        void showVolumeLoading();

        void showError(String message);

        void hideVolumeLoading();

        void showLoading();

        void showSwitchLoadFailed();
    }
}
