package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface ChannelSettingContract {
    interface Presenter extends PresenterLifecycle {
        /**
         * Looks a channel up by name. setChannelIndex takes the same name plus an index.
         */
        int indexOfChannel(String name);

        void setChannelIndex(String name, int index);

        void setAllChannels(boolean enabled);

        void setAudioOption(boolean enabled);

        void setVideoOption(boolean enabled);

        void setRecordOption(boolean enabled);

        void clearRecords2();
    }


    /**
     * Every channel feature toggle has its own setter. Adding a feature means adding a method here
     * and in every implementing view.
     */
    interface View2 extends MvpView {
        void showChannelIndex(int index);

        void setChannelEnabled(boolean enabled);

        void showChannelCount(int count);

        void setAudioEnabled(boolean enabled);

        void setVideoEnabled(boolean enabled);

        void setRecordEnabled(boolean enabled);

        void setSnapEnabled(boolean enabled);

        /**
         * Loading, saving, done, empty, offline and both failure states are separate calls, not
         * one state parameter.
         */
        void showLoading();

        void setFlipEnabled(boolean enabled);

        void showSaving();

        void setIndicatorEnabled(boolean enabled);

        void showLoadFailed();

        void setNightVisionEnabled(boolean enabled);

        void showAlertDialog();

        void setMotionDetectEnabled(boolean enabled);

        void showDone();

        void setSoundDetectEnabled(boolean enabled);

        void showEmpty();

        void setHumanDetectEnabled(boolean enabled);

        void showSaveFailed();

        void setAlarmSoundEnabled(boolean enabled);

        void showOffline();

        void setPrivacyModeEnabled(boolean enabled);

        void setTimeWatermarkEnabled(boolean enabled);

        void setCloudRecordEnabled(boolean enabled);

        void setWdrEnabled(boolean enabled);
    }
}
