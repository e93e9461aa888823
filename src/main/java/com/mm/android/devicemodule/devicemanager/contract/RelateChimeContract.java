/*
 * The presenter loads data, sets a related index and a RelateChimeInfo list, and returns a count.
 * The view shows names as an ArrayList of String and the full RelateChimeInfo list.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

public interface RelateChimeContract {
    interface Presenter extends PresenterLifecycle {
        void loadData();

        void setRelateIndex(int index);

        void setRelateChimes(List<RelateChimeInfo> relateChimes);

        int getRelateCount();
    }

    interface View2 extends MvpView {
        void showRelateNames(ArrayList<String> relateNames);

        void showRelateChimes(List<RelateChimeInfo> relateChimes);
    }
}
