/*
 * The presenter loads data or more. The view shows UnlockRecordInfo rows, an empty state, a
 * loading flag and a refresh. Unlike UnlockContract, it uses a different record type and has no
 * error callback.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;

import java.util.List;

public interface UnlockRecordContract {
    interface Presenter extends PresenterLifecycle {
        void loadMore();

        void loadData();
    }

    interface View2 extends MvpView {
        void refreshRecords();

        void setRecordLoading(boolean visiable);

        void showRecordEmpty();

        void showUnlockRecords(List<UnlockRecordInfo> unlockRecords);
    }
}
