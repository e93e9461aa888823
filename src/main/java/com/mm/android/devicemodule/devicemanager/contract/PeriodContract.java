/*
 * The presenter parses a Bundle, returns its TimeSlice list and a modified flag, and formats a
 * time range to text. The view shows one range. Both range calls take four ints: begin hour, begin
 * minute, end hour, end minute.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface PeriodContract {
    interface Presenter extends PresenterLifecycle {
        String getTimeText(int beginHour, int beginMinute, int endHour, int endMinute);


        boolean isModified();

        List<TimeSlice> getPeriodSlices();

        void parsePeriodBundle(Bundle data);
    }

    interface View2 extends MvpView {
        void showPeriodTime(int beginHour, int beginMinute, int endHour, int endMinute);
    }
}
