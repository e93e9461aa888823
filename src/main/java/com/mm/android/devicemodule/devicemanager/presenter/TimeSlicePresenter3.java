/*
 * Edits a single set of time slices that is applied to every day. parsePeriodBundle loads the
 * Monday slices from a bundle as the template. selectSlice, getSliceTitle, getTimeText and
 * removeSlice edit that template and refresh the view after each change. getPeriodSlices expands
 * it into one copy per period. selectedSlice decides whether getTimeText edits an existing slice
 * or appends a new one, so getSliceTitle or selectSlice should come before it.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract2;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TimeSlicePresenter3<T extends TimeSliceContract2.View2> extends BasePresenter2<T> implements
        TimeSliceContract2.Presenter {
    private boolean modified;
    protected List<TimeSlice> timeSlices;
    protected TimeSlice selectedSlice;

    public TimeSlicePresenter3(T view) {
        super(view);
    }
    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isModified() {
        // This only reports whether the slices were edited since this presenter
        // was created.
        return modified;
    }

    @Override
    public void parsePeriodBundle(Bundle bundle) {
        List<TimeSlice> slices = null;
        if (bundle != null) {
            slices = (List<TimeSlice>)bundle.getSerializable("TIME_SLICES_LIST");
        }
        // A new list is always made, so later calls have a non-null list even when the bundle is
        // null or lacks the key.
        this.timeSlices = new ArrayList<TimeSlice>();
        if (slices != null) {
            // Only the Monday slices are kept; they serve as the template for every day
            Iterator<TimeSlice> sliceIterator = slices.iterator();
            while (sliceIterator.hasNext()) {
                TimeSlice slice = sliceIterator.next();
                // The match ignores case, so a period stored as "monday" is kept as well.
                if (InterfaceConstant.Period.Monday.name().equalsIgnoreCase(slice.getPeriod())) {
                    timeSlices.add(slice);
                }
            }
        }
        viewRef.get().showTimeSlices(timeSlices);
    }

    @Override
    public List<TimeSlice> getPeriodSlices() {
        // Copies the template slices to every period
        List<TimeSlice> slices = new ArrayList<TimeSlice>();
        Iterator<InterfaceConstant.Period> periods = Arrays.asList(InterfaceConstant.Period.values()).iterator();
        while (periods.hasNext()) {
            List<TimeSlice> timeSlicesNew  = new ArrayList<TimeSlice>();
            Iterator<TimeSlice> changeNewIt = timeSlices.iterator();
            while (changeNewIt.hasNext()) {
                TimeSlice slice = changeNewIt.next();
                // Each period gets clones, so setting their period leaves the template slices and
                // the other periods' copies untouched. Example: 2 template slices give 2 entries
                // per Period value, grouped in Period.values() order.
                timeSlicesNew.add(slice.clone());
            }

            InterfaceConstant.Period period = periods.next();
            Iterator<TimeSlice> it = timeSlicesNew.iterator();
            while (it.hasNext()) {
                TimeSlice slice = it.next();
                slice.setPeriod(period.name());
            }
            slices.addAll(timeSlicesNew );
        }
        return slices;
    }

    @Override
    public String getTimeText(int startHour, int startMinute, int endHour, int endMinute) {
        String result = "";

        // Times in minutes of the day; the span has to be longer than 10 minutes
        int startTime = startHour * 60 + startMinute;
        int endTime = endHour * 60 + endMinute;
        // Example: 08:00 to 08:10 gives 480 and 490, a 10-minute span, so the result is
        // TIME_VALIDITY_END_TOO_LITTLE; 08:00 to 08:11 passes. Invalid input leaves the slices and
        // modified unchanged.
        if (endTime <= startTime) {
            result = "TIME_VALIDITY_END_LESS_THAN_START";
        } else if (endTime - startTime <= 10) {
            result = "TIME_VALIDITY_END_TOO_LITTLE";
        } else {
            modified = true;
            String startLable = AddressHelper.formatStartTime(startHour, startMinute);
            String endLable = AddressHelper.formatEndTime(endHour, endMinute);
            // A null selection, as left by getSliceTitle, appends a new Monday slice and makes it
            // the selection. A second call then edits that same slice instead of adding another.
            if (selectedSlice == null) {
                selectedSlice = new TimeSlice(InterfaceConstant.Period.Monday.name(), startLable, endLable);
                timeSlices.add(selectedSlice);
            } else {
                selectedSlice.setBeginTime(startLable);
                selectedSlice.setEndTime(endLable);
            }
            viewRef.get().showTimeSlices(timeSlices);
            result = "TIME_VALIDITY_OK";
        }
        return result;
    }

    @Override
    public void selectSlice(int index) {
        // index must be a valid position in timeSlices. The stored begin and end strings are
        // parsed back into hours and minutes for the view's pickers.
        this.selectedSlice = timeSlices.get(index);
        Calendar startCalendar = AddressHelper.parseTime(selectedSlice.getBeginTime());
        Calendar endCalendar = AddressHelper.parseTime(selectedSlice.getEndTime());
        viewRef.get().showPeriodTime(startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE),
                endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE));
    }

    @Override
    public String getSliceTitle() {
        String result = "";
        // No more than 6 slices may be added
        if (timeSlices.size() >= 6) {
            result = "TIME_VALIDITY_MAX";
        } else {
            // Clearing the selection makes the next valid getTimeText append a new slice, and the
            // view's time pickers are reset to 00:00.
            selectedSlice = null;
            viewRef.get().showPeriodTime(0, 0, 0, 0);

            result = "TIME_VALIDITY_OK";
        }
        return result;
    }

    @Override
    public void removeSlice(int index) {
        modified = true;
        timeSlices.remove(index);
        viewRef.get().showTimeSlices(timeSlices);
    }
}
