/*
 * The presenter loads rings, and selects or plays one, both by int index. The view shows a
 * RingsInfo list or refreshes it.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.RingsInfo;

import java.util.List;

public interface RingsContract {
    interface Presenter extends PresenterLifecycle {
        void setRingIndex(int index);

        void playRing(int index);

        void loadData();
    }

    interface View2 extends MvpView {
        void showRings(List<RingsInfo> ringInfos);

        void refreshRings();
    }
}
