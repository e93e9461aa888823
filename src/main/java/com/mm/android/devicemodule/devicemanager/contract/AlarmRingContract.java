package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

/**
 * The alarm sound page: the device's alarm-linkage switch and ringtone, and the same two for its
 * accessories (APs). Each of the four rows loads on its own, shows its progress, its value or a
 * failure.
 */
public interface AlarmRingContract {
    interface Presenter extends PresenterLifecycle {
        /** Queries the device's alarm-linkage switch. */
        void queryDevAlarm();

        void queryAccDevAlarm();

        void setDevAlarm(boolean enable);

        void setAccDevAlarm(boolean enable);

        void queryRingtone();

        void queryAccessoryRingtone();

        boolean lacksSeniorConfigure();

        boolean isShared();

        boolean hasDevAlarmAbility();

        boolean hasAccDevAlarmAbility();

        boolean hasCustomRingAbility();
    }

    interface View extends MvpView {
        void showLinkDeviceLoading();

        void hideLinkDeviceLoading();

        void setLinkDeviceSwitch(boolean switchCheck);

        void showLinkDeviceLoadFailed();

        void showRingtoneLoading();

        void hideRingtoneLoading();

        void setRingtoneName(String name);

        void showRingtoneLoadFailed();

        void showApLoading();

        void hideApLoading();

        void setApSwitch(boolean switchCheck);

        void showApLoadFailed();

        void showApRingtoneLoading();

        void hideApRingtoneLoading();

        void setApRingtoneName(String name);

        void showApRingtoneLoadFailed();
    }
}
