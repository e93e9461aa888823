/*
 * The presenter side exposes only start. The view receives either a full refresh or a refresh for
 * each setting group, plus hooks for loading, error tips and toasts (both by return code), an
 * activity-for-result launch and media playback.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Intent;
import android.os.Bundle;

/**
 * The alarm (remind) setting screen's presenter and view: RemindSettingPresenter loads and sets
 * the channel's remind switches, RemindSettingActivity1 shows them.
 */
public interface RemindSettingContract {

    interface Presenter {
        void start();
    }

    interface View {
        void refreshAllViews();

        boolean isViewActive();

        void showErrorTip(int retCode);

        void showToast(int retCode);

        void showLoading();

        void hideLoading();

        void goToActivityForResult(Intent intent, Class t, int requestCode);

        void goToMediaPlay(Bundle bundle);

        void refreshRemindPlanView();

        void refreshSensibilityView();

        void refreshMotionDetectView();

        void refreshHeaderDetectView();

        void refreshSmartTrackView();

        void refreshZoomFocusView();

        void refreshSmartLocateView();

        void refreshAlarmMsgRemindView();

        void showRemindDialog();
    }

    /**
     * Adds no methods, so any View implementation can serve as a RemindSettingView.
     */
    interface RemindSettingView extends View {
    }
}
