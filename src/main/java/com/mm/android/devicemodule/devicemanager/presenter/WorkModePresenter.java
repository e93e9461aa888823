/*
 * Edits a weekly schedule of time slices kept as two groups, weekday and weekend, and expands them
 * back to individual days when read out. parsePeriodBundle fills the groups from the bundle and
 * shows them. getTimeSliceText starts adding a slice to one group and setTimeSliceEnabled starts
 * editing an existing one; getTimeText then validates the chosen times and applies them.
 * setTimeSliceIndex removes a slice, and getPeriodSlices builds the full per-day list.
 * settingWeekday, editingWeekday and selectedSlice carry state between these calls, so one of the
 * two start calls must come before getTimeText.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceSettingContract;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkModePresenter<T extends TimeSliceSettingContract.View2>
        extends BasePresenter2<T> implements TimeSliceSettingContract.Presenter {
    /**
     * Set by a successful getTimeText or a removal; nothing in this class clears it.
     */
    private boolean modified;

    /**
     * The group that a new slice goes into; set by getTimeSliceText.
     */
    private boolean settingWeekday;

    /**
     * The group of the slice being edited; set by setTimeSliceEnabled and used by getTimeText to
     * choose which list to redraw after an edit.
     */
    private boolean editingWeekday;

    // Monday slices stand for all weekdays, Saturday slices for the weekend
    protected List<TimeSlice> weekdaySlices;

    protected List<TimeSlice> weekendSlices;
    /**
     * null means the next getTimeText adds a slice; non-null means it edits this one in place.
     */
    protected TimeSlice selectedSlice;

    public WorkModePresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public boolean isModified() {
        return this.modified;
    }

    @Override
    public void parsePeriodBundle(Bundle extras) {
        List<TimeSlice> allPeriods = null;
        if (null != extras) {
            // Reads the "TIME_SLICES_LIST" entry. Entries whose period is neither Monday nor
            // Saturday are dropped, and a missing bundle or list gives two empty groups.
            allPeriods = (List<TimeSlice>) extras.getSerializable("TIME_SLICES_LIST");
        }

        weekdaySlices = new ArrayList<>();
        weekendSlices = new ArrayList<>();
        if (null != allPeriods) {
            for (TimeSlice timeSlice : allPeriods) {
                if (InterfaceConstant.Period.Monday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    weekdaySlices.add(timeSlice);
                }
                if (InterfaceConstant.Period.Saturday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    weekendSlices.add(timeSlice);
                }
            }
        }

        // The weekday list always goes to showTimeSliceSettings and the weekend list to
        // showTimeSliceDetail.
        viewRef.get().showTimeSliceSettings(weekdaySlices);
        viewRef.get().showTimeSliceDetail(weekendSlices);
    }

    @Override
    public List<TimeSlice> getPeriodSlices() {
        List<TimeSlice> periodSlices = new ArrayList<>();
        // With two weekday slices and one weekend slice, each non-weekend period gets two copies,
        // and Saturday and Sunday get one each.
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            List<TimeSlice> slices = new ArrayList<>();
            if (period == InterfaceConstant.Period.Saturday || period == InterfaceConstant.Period.Sunday) {
                for (TimeSlice ts : weekendSlices) {
                    // Clones keep setPeriod from changing the stored slices, which stay tagged
                    // Monday or Saturday.
                    slices.add(ts.clone());
                }
            } else {
                for (TimeSlice ts : weekdaySlices) {
                    slices.add(ts.clone());
                }
            }
            for (TimeSlice ts : slices) {
                ts.setPeriod(period.name());
            }
            periodSlices.addAll(slices);
        }
        return periodSlices;
    }

    @Override
    public String getTimeText(int sHour, int sMinute, int eHour, int eMinute) {
        String message;
        int sTime = sHour * 60 + sMinute;
        int eTime = eHour * 60 + eMinute;

        if (eTime <= sTime) {
            message = "TIME_VALIDITY_END_LESS_THAN_START";
        } else if (eTime - sTime <= 10) {
            message = "TIME_VALIDITY_END_TOO_LITTLE";
        } else {
            modified = true;
            String beginTime = AddressHelper.formatBeginTime(sHour, sMinute);
            String endTime = AddressHelper.formatEndTime(eHour, eMinute);

            // no selected slice means a new one is being added
            if (selectedSlice == null) {
                if (settingWeekday) {
                    selectedSlice = new TimeSlice(InterfaceConstant.Period.Monday.name(), beginTime, endTime);
                    weekdaySlices.add(selectedSlice);
                } else {
                    selectedSlice = new TimeSlice(InterfaceConstant.Period.Saturday.name(), beginTime, endTime);
                    weekendSlices.add(selectedSlice);
                }
                // After an add, selectedSlice still points at the new slice, so another
                // getTimeText without a new start call edits that slice.
                if (settingWeekday) {
                    viewRef.get().showTimeSliceSettings(weekdaySlices);
                } else {
                    viewRef.get().showTimeSliceDetail(weekendSlices);
                }
            } else {
                selectedSlice.setBeginTime(beginTime);
                selectedSlice.setEndTime(endTime);
                if (editingWeekday) {
                    viewRef.get().showTimeSliceSettings(weekdaySlices);
                } else {
                    viewRef.get().showTimeSliceDetail(weekendSlices);
                }
            }

            message = "TIME_VALIDITY_OK";
        }

        return message;
    }

    @Override
    public void setTimeSliceEnabled(boolean isWeekDay, int index) {

        editingWeekday = isWeekDay;
        if (editingWeekday) {
            // index must be valid for the chosen group. This method only selects a slice and shows
            // its times; nothing is changed until getTimeText.
            selectedSlice = weekdaySlices.get(index);
        } else {
            selectedSlice = weekendSlices.get(index);
        }

        Calendar startCalendar = AddressHelper.parseTime(selectedSlice.getBeginTime());
        Calendar endCalendar = AddressHelper.parseTime(selectedSlice.getEndTime());

        viewRef.get().showPeriodTime(startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE),
                endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE));
    }

    @Override
    public String getTimeSliceText(boolean isWeekDay) {
        if (isWeekDay) {
            // Each group holds at most six slices. At the cap nothing changes, and selectedSlice
            // keeps its old value.
            if (weekdaySlices.size() >= 6) {
                return "TIME_VALIDITY_MAX";
            }
        } else {
            if (weekendSlices.size() >= 6) {
                return "TIME_VALIDITY_MAX";
            }
        }

        // Clearing selectedSlice switches getTimeText to add mode; the picker is reset to
        // 0:00–0:00.
        selectedSlice = null;
        settingWeekday = isWeekDay;

        viewRef.get().showPeriodTime(0, 0, 0, 0);
        return "TIME_VALIDITY_OK";
    }

    @Override
    public void setTimeSliceIndex(boolean isWeekDay, int index) {
        modified = true;
        if (isWeekDay) {
            // Removes by position, so index must be valid for the chosen group; the removal sets
            // modified as well.
            weekdaySlices.remove(index);
            viewRef.get().showTimeSliceSettings(weekdaySlices);
        } else {
            weekendSlices.remove(index);
            viewRef.get().showTimeSliceDetail(weekendSlices);
        }
    }

    @Override
    public void onDestroy() {
    }
}
