/*
 * Pairs a presenter that maps channel names to indexes and sets audio, video, record and
 * all-channel options with a large view of checked, loading, failed and restrict calls. Most view
 * rows come as a setXChecked or setXEnabled for the value plus a setXLoading for its pending
 * state. Talk volume, play volume and ability status have loading and failed calls but no checked
 * setter here.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface ChannelSettingContract {
    interface Presenter extends PresenterLifecycle {
        /**
         * Both this and setChannelIndex address a channel by its name string, while the view's
         * showChannelIndex takes only the int.
         */
        int indexOfChannel(String name);

        void setChannelIndex(String name, int index);

        void setAllChannels(boolean enabled);

        void setAudioOption(boolean enabled);

        void setVideoOption(boolean enabled);

        void setRecordOption(boolean enabled);

        void loadData();
    }


    interface View2 extends MvpView {
        void showChannelIndex(int index);

        void setChannelEnabled(boolean enabled);

        void showChannelCount(int count);

        void setAudioEnabled(boolean enabled);

        void setVideoEnabled(boolean enabled);

        void setRecordEnabled(boolean enabled);

        void setSnapEnabled(boolean enabled);

        void showAlertDialog();

        void showDone();

        void setFaceOpenDoorChecked(boolean checked);

        void setTouchOpenDoorChecked(boolean checked);

        void setWideDynamicChecked(boolean checked);

        void setBeOpenedDoorChecked(boolean checked);

        void setAbilityStatusLoading(boolean loading);

        void setFaceOpenDoorLoading(boolean loading);

        void setTouchOpenDoorLoading(boolean loading);

        void setTalkVolumeLoading(boolean loading);

        void setPlayVolumeLoading(boolean loading);

        void setWideDynamicLoading(boolean loading);

        void setBeOpenedDoorLoading(boolean loading);

        void showAbilityStatusFailed();

        void showTalkVolumeFailed();

        void showPlayVolumeFailed();

        /**
         * These three restrict calls take no arguments, unlike the row setters, so they carry no
         * value to the view.
         */
        void restrictPlaySound();

        void restrictWideDynamic();

        void restrictBeOpenedDoor();
    }
}
