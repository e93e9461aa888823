/*
 * The presenter works on one alarm with a long id from getAlarmId. It ignores, disarms, plays or
 * stops an alert sound and goes to preview. The view shows progress as an int value, a running
 * state, a start, and text, message and title strings.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface ProgressContract {
    interface Presenter extends PresenterLifecycle {
        boolean isVideoOnline();

        void ignoreAlarm(boolean showDialog);

        void playAlertSound();

        void stopAlertSound();

        long getAlarmId();

        void disarm();

        void goPreview();
    }

    interface View2 extends MvpView {
        void showProgressValue(int value);

        void showProgressState(boolean running);

        void showProgressStart();

        void showProgressText(String text);

        void showProgressMessage(String message);

        void showProgressTitle(String title);
    }
}
