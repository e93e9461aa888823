/*
 * Holds a device's weekly time slices for an editing screen and shows them grouped by weekday.
 * applyTimeSlices normalizes incoming slices by expanding "everyday" into one slice per Period
 * value and turning an end of T240000 into T235959. onActivityResultHandled replaces the slices
 * with the list returned under request code 204. Both paths pass groupByPeriod's map to the view,
 * and subclasses supply the rest of the contract.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TimeSlicePresenter2<T extends TimeSliceContract.View2> extends BasePresenter2<T> implements TimeSliceContract.Presenter {

    /**
     * Null until applyTimeSlices or a 204 result sets it. getTimeSlices returns it cast to
     * ArrayList, which works for the list applyTimeSlices builds.
     */
    protected List<TimeSlice> timeSlices;

    protected boolean disablePeriodSetting;

    public TimeSlicePresenter2(T view) {
        super(view);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // Defaults to false when the extra is absent; when true, applyTimeSlices skips the
            // view's enableTimeSliceEditing call.
            disablePeriodSetting = intent.getExtras().getBoolean("IS_DISABLE_PERIOD_SETTING", false);
        }
    }

    @Override
    public ArrayList<TimeSlice> getTimeSlices() {
        return (ArrayList<TimeSlice>) timeSlices;
    }

    @Override
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 204:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    timeSlices = (ArrayList<TimeSlice>) data.getSerializableExtra("TIME_SLICES_LIST");
                    // The returned list replaces timeSlices as it is, without the everyday
                    // expansion or the end-time rewrite done in applyTimeSlices.
                    viewRef.get().showTimeSlices(groupByPeriod(timeSlices));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every Period value gets a key, even when it has no slices. valueOf is case-sensitive, so a
     * slice whose period is not an exact Period name, such as lowercase "monday", is logged and
     * left out.
     */
    public Map<InterfaceConstant.Period, List<TimeSlice>> groupByPeriod(List<TimeSlice> timeSlices) {
        HashMap<InterfaceConstant.Period, List<TimeSlice>> result = new HashMap<>();
        for (int index = 0; index < InterfaceConstant.Period.values().length; index++) {
            result.put(InterfaceConstant.Period.values()[index], new ArrayList<TimeSlice>());
        }
        if (timeSlices != null && !timeSlices.isEmpty()) {
            for (TimeSlice timeSlice : timeSlices) {
                try {
                    result.get(InterfaceConstant.Period.valueOf(timeSlice.getPeriod())).add(timeSlice);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void applyTimeSlices(List<TimeSlice> timeSlices) {
        if (null == timeSlices) {
            return;
        }
        // When period setting is disabled, the slices are still stored and shown, only without the
        // editing call.
        if (!disablePeriodSetting) {
            viewRef.get().enableTimeSliceEditing();
        }

        // A new list is built, but non-everyday slices are the caller's own objects, and their end
        // time is changed in place.
        this.timeSlices = new ArrayList<>();
        for (TimeSlice timeSlice : timeSlices) {
            // an "everyday" slice is expanded into one slice per weekday
            if ("everyday".equalsIgnoreCase(timeSlice.getPeriod())) {
                // Example: an everyday slice from T080000 to T240000 becomes one slice per Period
                // value, each from T080000 to T235959.
                String endTime = "T240000".equalsIgnoreCase(timeSlice.getEndTime()) ? "T235959" : timeSlice.getEndTime();
                for (InterfaceConstant.Period period : InterfaceConstant.Period.values()) {
                    this.timeSlices.add(new TimeSlice(period.name(), timeSlice.getBeginTime(), endTime));
                }
            } else {
                if ("T240000".equalsIgnoreCase(timeSlice.getEndTime())) {
                    timeSlice.setEndTime("T235959");
                }
                this.timeSlices.add(timeSlice);
            }
        }
        viewRef.get().showTimeSlices(groupByPeriod(this.timeSlices));
    }
}
