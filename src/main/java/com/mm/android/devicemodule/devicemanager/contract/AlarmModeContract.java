/*
 * Connects a presenter that sends and verifies a captcha and switches account mode with a view
 * that shows mode items, the switch-mode control and a count on the send button. The view also
 * gets onCaptchaSent and onNoAccountAvailable callbacks, and requestValidCode to ask for a code by
 * name.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public interface AlarmModeContract {
    interface Presenter extends PresenterLifecycle {
        void verifyCaptcha(String validCode);

        void switchAccountMode();

        void sendCaptcha();
    }

    interface View2 extends MvpView {
        /**
         * Items are set by an int index with a title. setSwitchModeText uses the same int index
         * type.
         */
        void showAlarmModeItem(int index, String title);

        void setSwitchModeEnabled(boolean status);

        void setSwitchModeVisible(boolean visiable);

        void setSwitchModeText(int index);

        void setSendButtonText(int count);

        void onCaptchaSent();

        void onNoAccountAvailable();

        void showAlarmModeTitle(String title);

        void requestValidCode(String name);
    }
}
