package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface AlarmModeContract {
    interface Presenter extends PresenterLifecycle {
        void setAlarmModeName(String name);

        void saveAlarmMode();

        void sendCaptcha();
    }

    interface View2 extends MvpView {
        /**
         * Items are set by an int index with a title. showAlarmModeIndex uses the same int index
         * type.
         */
        void showAlarmModeItem(int index, String title);

        void setAlarmModeEnabled(boolean status);

        void setAlarmModeVisible(boolean visiable);

        void showAlarmModeIndex(int index);

        void showAlarmModeCount(int count);

        void showAlarmModeEmpty();

        void refreshAlarmMode();

        void showAlarmModeTitle(String title);

        void showAlarmModeName(String name);
    }
}
