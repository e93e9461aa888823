/*
 * The presenter loads, sets and saves a DeviceExtraInfo, returns a name string and offers
 * checkEntity, a boolean test of two strings. The view shows one DeviceExtraInfo, an empty state
 * or a refresh.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.DeviceExtraInfo;

public interface DeviceEntityContract {
    interface Presenter extends PresenterLifecycle {
        void loadData();

        void setEntity(DeviceExtraInfo extraInfo);

        String getEntityName();

        void saveEntity(DeviceExtraInfo extraInfo);

        boolean checkEntity(String first, String second);
    }

    interface View2 extends MvpView {
        void refreshEntity();

        void showEntity(DeviceExtraInfo extraInfo);

        void showEntityEmpty();
    }
}
