/*
 * A class holding two public nested interfaces. The presenter loads data, returns a title resource
 * id, and deletes or saves a ringtone by index. The view shows a RingstoneConfig or finishes with
 * a ring name.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public class RingstoneContract {
    public interface View2 extends MvpView {
        void finishWithRingName(String name);

        void showRingstone(RingstoneConfig config);
    }

    public interface Presenter extends PresenterLifecycle {
        int getTitleResId();

        void deleteRingtone(int index);

        void saveRingtone(int index, String name);

        void loadData();
    }
}
