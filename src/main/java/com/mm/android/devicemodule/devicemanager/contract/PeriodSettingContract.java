/*
 * The presenter takes a TimeSlice list and derives a DeviceConstant.PeriodSettingMode from a list.
 * The view receives a slice list or an empty state, and both sides declare setSlices with the same
 * List of TimeSlice parameter.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public interface PeriodSettingContract {
    interface Presenter extends PresenterLifecycle {
        DeviceConstant.PeriodSettingMode getSettingMode(List<TimeSlice> slices);

        void setSlices(List<TimeSlice> slices);

    }

    interface View2 extends MvpView {
        void setSlices(List<TimeSlice> observableList);

        void showSliceEmpty();
    }
}
