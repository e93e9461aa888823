/*
 * Extends PeriodContract. The presenter adds two calls that take an enable flag and an index, and
 * returns slice text chosen by a boolean. The view shows TimeSlice lists as settings or as detail.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface TimeSliceSettingContract {
    interface Presenter extends PeriodContract.Presenter {
        String getTimeSliceText(boolean isEnable);


        void setTimeSliceEnabled(boolean enable, int index);

        void setTimeSliceIndex(boolean enable, int index);
    }

    interface View2 extends PeriodContract.View2 {
        void showTimeSliceSettings(List<TimeSlice> slices);

        void showTimeSliceDetail(List<TimeSlice> slices);
    }
}
