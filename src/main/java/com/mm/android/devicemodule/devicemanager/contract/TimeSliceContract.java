package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The presenter loads and returns TimeSlice lists and handles activity results. The view enables
 * editing, closes the page and shows slices grouped in a Map keyed by InterfaceConstant.Period.
 * TimeSliceEditContract reuses both sides without additions.
 */
public interface TimeSliceContract {
    interface Presenter extends PresenterLifecycle {
        void loadTimeSlices();

        ArrayList<TimeSlice> getTimeSlices();

        void onActivityResultHandled(int requestCode, int resultCode, Intent data);

    }


    interface View2 extends MvpView {
        void enableTimeSliceEditing();

        void showTimeSlices(Map<InterfaceConstant.Period, List<TimeSlice>> slices);

        void closePage();


    }
}
