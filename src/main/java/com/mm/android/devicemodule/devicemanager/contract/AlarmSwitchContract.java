/*
 * Gives the presenter three boolean setters: alarm, motion and sound. The view has one show method
 * per switch plus an int alarm type and per-type state, so the light, push, email and record
 * switches are only shown through this contract and never set.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface AlarmSwitchContract {
    interface Presenter extends PresenterLifecycle {
        void setAlarmEnabled(boolean enabled);

        void setMotionEnabled(boolean enabled);

        void setSoundEnabled(boolean enabled);
    }

    interface View2 extends MvpView {
        void showAlarmSwitch(boolean enabled);

        void showAlarmType(int type);

        void showTypeState(int type, boolean enabled);

        void showMotionSwitch(boolean enabled);

        void showSoundSwitch(boolean enabled);

        void showLightSwitch(boolean enabled);

        void showPushSwitch(boolean enabled);

        void showEmailSwitch(boolean enabled);

        void showRecordSwitch(boolean enabled);
    }
}
