package com.mm.android.deviceaddmodule.contract;

import android.content.Intent;

import com.mm.android.deviceaddmodule.base.DevAddView;

/** The page after a bind: the device's name, and time zone and summer time for local login. */
public interface BindSuccessContract {

    interface BindSuccessView extends DevAddView {
        boolean isSummerTimeOpen();

        boolean isMotionDetectOpen();

        void showDeviceImage(String devImgUrl);

        void setTimeZone(String timeZone);

        void setDateTimeFrom(String dateTimeFrom);

        void setDateTimeTo(String dateTimeTo);

        void setTimeType(int type);

        String getDeviceName();

        void setDeviceName(String name);

        /** Ends the add flow (isProbe: skip the free cloud storage offer). */
        void finishAdd(boolean isProbe);

        /** Shows or hides the time settings (time zone and summer time rows). */
        void showBottomContainer(boolean flag);

        void showMotionDetectTip(boolean flag);

        void showModifyPwd(boolean flag);

        boolean isBottomContainerShown();

        /** The local-time row sits with the time settings, which showBottomContainer shows. */
        void setLocalTimeVisible(boolean visible);

        /** The summer-time row sits with the time settings, which showBottomContainer shows. */
        void setSummerTimeVisible(boolean visible);

        /** Whether the device is still to be bound to the account on submit. */
        boolean needsBind();
    }

    interface BindSuccessPresenter {
        void showDefaultSummerTime();

        void openTimeZoneSetting();

        void openSummerTimeSetting();

        void submit(int type);

        void refreshDeviceInfo(boolean isInitSuccess);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
