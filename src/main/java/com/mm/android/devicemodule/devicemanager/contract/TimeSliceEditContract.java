/*
 * Adds nothing to TimeSliceContract; its view interface is named TimeSliceEditView, not View2.
 */
package com.mm.android.devicemodule.devicemanager.contract;

public interface TimeSliceEditContract {
    interface Presenter extends TimeSliceContract.Presenter {
    }

    interface TimeSliceEditView extends TimeSliceContract.View2 {

    }
}
