/*
 * Classifies a weekly schedule as one of three modes. getSettingMode sorts time slices into lists
 * by weekday name. It then compares each of Tuesday through Sunday with Monday using
 * isSameTimeSlices and picks common, work or custom from which days differ. Subclasses supply the
 * rest of the presenter contract and can reuse isSameTimeSlices.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;

public abstract class PeriodSettingModePresenter<T extends PeriodSettingContract.View2> extends BasePresenter2<T> implements PeriodSettingContract.Presenter{

    public PeriodSettingModePresenter(T view) {
        super(view);
    }

    @Override
    public DeviceConstant.PeriodSettingMode getSettingMode(List<TimeSlice> timeSlices) {
        DeviceConstant.PeriodSettingMode result;
        // A null or empty schedule counts as common.
        if (timeSlices == null || timeSlices.isEmpty()) {
            result = DeviceConstant.PeriodSettingMode.common;
        } else {
            List<TimeSlice> monday = new ArrayList<>();
            List<TimeSlice> tuesday = new ArrayList<>();
            List<TimeSlice> wednesday = new ArrayList<>();
            List<TimeSlice> thursday = new ArrayList<>();
            List<TimeSlice> friday = new ArrayList<>();
            List<TimeSlice> saturday = new ArrayList<>();
            List<TimeSlice> sunday = new ArrayList<>();
            // Periods are matched case-insensitively against the Period enum names. A slice whose
            // period matches none of the seven weekdays is left out of the comparison.
            for (TimeSlice timeSlice : timeSlices) {
                if (InterfaceConstant.Period.Monday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    monday.add(timeSlice);
                } else if (InterfaceConstant.Period.Tuesday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    tuesday.add(timeSlice);
                } else if (InterfaceConstant.Period.Wednesday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    wednesday.add(timeSlice);
                } else if (InterfaceConstant.Period.Thursday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    thursday.add(timeSlice);
                } else if (InterfaceConstant.Period.Friday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    friday.add(timeSlice);
                } else if (InterfaceConstant.Period.Saturday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    saturday.add(timeSlice);
                } else if (InterfaceConstant.Period.Sunday.name().equalsIgnoreCase(timeSlice.getPeriod())) {
                    sunday.add(timeSlice);
                }
            }

            List<List<TimeSlice>> others = new ArrayList<>();
            others.add(tuesday);
            others.add(wednesday);
            others.add(thursday);
            others.add(friday);
            others.add(saturday);
            others.add(sunday);
            // indexes of the days (Tuesday = 0 ... Sunday = 5) that differ from Monday
            List<Integer> deviantDays = new ArrayList<>();
            for (int index = 0; index < others.size(); index++) {
                // A day differs when its slice count differs from Monday's, or when some Monday
                // slice has no begin/end match on that day. The size check is needed because
                // isSameTimeSlices only looks from source to target.
                if (monday.size() != others.get(index).size() || !isSameTimeSlices(monday, others.get(index))) {
                    deviantDays.add(index);
                }
            }
            // Common needs Monday to be non-empty and no other day to differ. If every slice had
            // an unrecognized period, all seven lists are empty, nothing differs, and the result
            // falls through to custom.
            if (!monday.isEmpty() && deviantDays.isEmpty()) {
                result = DeviceConstant.PeriodSettingMode.common;
            } else if (deviantDays.size() == 2 && deviantDays.contains(4) && deviantDays.contains(5) && saturday.size() == sunday.size() && isSameTimeSlices(saturday, sunday)) {
                result = DeviceConstant.PeriodSettingMode.work;
            } else {
                result = DeviceConstant.PeriodSettingMode.custom;
            }
        }
        return result;
    }

    /**
     * Returns true when every slice in source has a slice in target with the same begin and end
     * time, ignoring case and period. Extra slices in target are not checked, so equal sizes must
     * be tested separately. Two nulls count as equal, a single null does not, and an empty source
     * matches any non-null target.
     */
    protected boolean isSameTimeSlices(List<TimeSlice> source, List<TimeSlice> target) {
        boolean result = true;
        if (source == null && target == null) {
            return true;
        }
        if (source == null || target == null) {
            return false;
        }
        for (TimeSlice sourceTimeSlice : source) {
            String beginTime = sourceTimeSlice.getBeginTime();
            String endTime = sourceTimeSlice.getEndTime();
            boolean isExist = false;
            for (TimeSlice timeSlice : target) {
                if (beginTime.equalsIgnoreCase(timeSlice.getBeginTime()) && endTime.equalsIgnoreCase(timeSlice.getEndTime())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                result = false;
                break;
            }
        }
        return result;
    }
}
