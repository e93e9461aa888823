/*
 * The presenter edits one key: its type, an all-day flag, a time period with start and end
 * Calendar values, and save and delete calls. isTimeValid and setTimeRange take times as four
 * ints: begin hour, begin minute, end hour, end minute. The view both shows the key and exposes
 * getters for key name, periods, all-day state and end time, so the user's input can be read back
 * from it.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

import java.util.Calendar;
import java.util.List;

public interface DoorKeyContract {
    interface Presenter extends PresenterLifecycle {
        void loadData();

        void setKeyType(int keyType);

        int getKeyType();

        void setAllDayFlag(boolean isAllDay);

        boolean isTimeValid(int beginHour, int beginMinute, int endHour, int endMinute);

        void setPeriodEnabled(boolean enabled);

        boolean isPeriodSet();

        Calendar getStartCalendar();

        Calendar getEndCalendar();

        void setTimeRange(int beginHour, int beginMinute, int endHour, int endMinute);

        boolean isAllDayEnabled();

        void deletePeriod();

        void saveKey();
    }

    interface View2 extends MvpView {
        void showPeriods(List<PeriodView.Period> periods);

        void setAllDay(boolean isAllDay);

        void showKeyName(String name);

        void showKeyInfo(SecretKeyInfo keyInfo);

        void showKeyDetail(boolean isEnable, DevKeyInfo keyInfo);

        /**
         * Returns a String, unlike every other show call in this view, which return void.
         */
        String showAlertDialog();

        void showTimePicker();

        void showDatePicker();


        String getKeyName();

        List<PeriodView.Period> getPeriods();

        boolean isAllDay();

        String getEndTime();
    }
}
