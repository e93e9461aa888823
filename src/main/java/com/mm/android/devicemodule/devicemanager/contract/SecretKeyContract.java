package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

/**
 * Pairs the alarm sound screen's presenter and view. The view only takes display calls; volume
 * support, the read-only state and the volume load are asked of the presenter.
 */
public interface SecretKeyContract {
    interface Presenter extends PresenterLifecycle {
        boolean isReadOnly();

        boolean isVolumeSupported();

        void loadSoundVolume();

        void setAlarmSoundEnabled(boolean isEnable);

        void loadData();
    }

    interface View2 extends MvpView {
        void showVolumeLoadFailed();

        void hideLoading();

        void showAlarmSoundEnabled(boolean enabled, boolean updateVolumeRow);

        void showVolumeLoading();

        void showVolume(String volume);

        void hideVolumeLoading();

        void showLoading();

        void showSwitchLoadFailed();
    }
}
