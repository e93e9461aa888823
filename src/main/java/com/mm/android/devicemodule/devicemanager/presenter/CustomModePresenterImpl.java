/*
 * Edits a weekly schedule as one list of time slices per day, kept in an EnumMap and shown through
 * the view after each change. parsePeriodBundle distributes incoming slices to their days by name.
 * The view then drives a cycle: selectPeriod picks a day, selectSlice picks a slice to edit or
 * getPeriodTitle clears the pick to add one, and getTimeText validates a span and applies it to
 * the picked slice or appends a new one. removeSlice deletes by position, and getPeriodSlices
 * flattens all days back into one list for saving.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.PeriodContract2;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Custom period mode: every day of the week has its own list of time slices (at most six). One
 * day is selected at a time; adding, editing and removing slices work on that day's list.
 */
public class CustomModePresenterImpl<T extends PeriodContract2.View2> extends BasePresenter2<T> implements PeriodContract2.Presenter {

    /**
     * Every day gets its own empty list in the constructor, so get never returns null for any
     * Period.
     */
    private final Map<InterfaceConstant.Period, List<TimeSlice>> slicesByDay = new EnumMap<>(InterfaceConstant.Period.class);
    private InterfaceConstant.Period selectedPeriod = InterfaceConstant.Period.Monday;
    /**
     * Null means the next accepted span in getTimeText adds a new slice; non-null means it edits
     * this slice in place.
     */
    private TimeSlice selectedSlice;
    /**
     * Set by removeSlice and by each accepted span in getTimeText; never reset, so isModified
     * stays true once anything changed.
     */
    private boolean modified;

    public CustomModePresenterImpl(T view) {
        super(view);
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            slicesByDay.put(period, new ArrayList<TimeSlice>());
        }
    }

    /** Reads the slices of all days from "TIME_SLICES_LIST" and shows the selected day. */
    @Override
    public void parsePeriodBundle(Bundle data) {
        List<TimeSlice> slices = null;
        if (data != null) {
            slices = (List<TimeSlice>) data.getSerializable("TIME_SLICES_LIST");
        }
        if (slices != null) {
            for (TimeSlice slice : slices) {
                for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
                    // Slices whose period matches no day name, ignoring case, are dropped. Lists
                    // are appended to, not replaced.
                    if (period.name().equalsIgnoreCase(slice.getPeriod())) {
                        slicesByDay.get(period).add(slice);
                    }
                }
            }
        }
        List<InterfaceConstant.Period> daysWithSlices = new ArrayList<>();
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            if (!slicesByDay.get(period).isEmpty()) {
                daysWithSlices.add(period);
            }
            // Each day's list is shown, and days with at least one slice are gathered for
            // showPeriods. The selected day's list is shown again after that.
            viewRef.get().showPeriodSlices(period, slicesByDay.get(period));
        }
        viewRef.get().showPeriods(daysWithSlices);
        viewRef.get().showPeriodSlices(selectedPeriod, slicesByDay.get(selectedPeriod));
    }

    @Override
    public void selectPeriod(InterfaceConstant.Period period) {
        selectedPeriod = period;
        selectedSlice = null;
        viewRef.get().showPeriodSlices(period, slicesByDay.get(period));
    }

    /** "TIME_VALIDITY_MAX" when the selected day already has six slices; else the next time set adds one. */
    @Override
    public String getPeriodTitle() {
        if (slicesByDay.get(selectedPeriod).size() >= 6) {
            return "TIME_VALIDITY_MAX";
        }
        // Side effect when under the limit: the slice pick is cleared and the time pickers reset
        // to 00:00-00:00, so the next accepted span adds a slice.
        selectedSlice = null;
        viewRef.get().showPeriodTime(0, 0, 0, 0);
        return "TIME_VALIDITY_OK";
    }

    @Override
    public void selectSlice(int position) {
        // The position must be valid for the selected day's list. The slice object is held by
        // reference, so a later getTimeText edits it inside the day's list.
        selectedSlice = slicesByDay.get(selectedPeriod).get(position);
        Calendar start = AddressHelper.parseTime(selectedSlice.getBeginTime());
        Calendar end = AddressHelper.parseTime(selectedSlice.getEndTime());
        viewRef.get().showPeriodTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE),
                end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
    }

    @Override
    public void removeSlice(int position) {
        modified = true;
        // The view is refreshed with the shortened list.
        slicesByDay.get(selectedPeriod).remove(position);
        viewRef.get().showPeriodSlices(selectedPeriod, slicesByDay.get(selectedPeriod));
    }

    /**
     * The span must end after it starts and last more than 10 minutes; an accepted span edits
     * the selected slice, or adds one to the selected day.
     */
    @Override
    public String getTimeText(int beginHour, int beginMinute, int endHour, int endMinute) {
        // Times become minutes of the day. Example: 08:00-08:10 gives 480 and 490, a difference of
        // 10, so it is rejected as too short; 08:00-08:11 is accepted, and 08:00-07:59 fails the
        // first check.
        int start = beginHour * 60 + beginMinute;
        int end = endHour * 60 + endMinute;
        if (end <= start) {
            return "TIME_VALIDITY_END_LESS_THAN_START";
        }
        if (end - start <= 10) {
            return "TIME_VALIDITY_END_TOO_LITTLE";
        }
        modified = true;
        String begin = AddressHelper.formatBeginTime(beginHour, beginMinute);
        String finish = AddressHelper.formatEndTime(endHour, endMinute);
        if (selectedSlice == null) {
            // The new slice stays selected afterwards, so a second accepted span edits it instead
            // of adding another. The six-slice limit is checked only in getPeriodTitle, not here.
            selectedSlice = new TimeSlice(selectedPeriod.name(), begin, finish);
            slicesByDay.get(selectedPeriod).add(selectedSlice);
        } else {
            selectedSlice.setBeginTime(begin);
            selectedSlice.setEndTime(finish);
        }
        viewRef.get().showPeriodSlices(selectedPeriod, slicesByDay.get(selectedPeriod));
        return "TIME_VALIDITY_OK";
    }

    /** Whether any slice was added, changed or removed. */
    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public List<TimeSlice> getPeriodSlices() {
        List<TimeSlice> all = new ArrayList<>();
        // Days are concatenated in Period declaration order into a new list that holds the same
        // slice objects as the per-day lists.
        for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
            all.addAll(slicesByDay.get(period));
        }
        return all;
    }
}
