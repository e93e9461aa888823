/*
 * The presenter refreshes or loads more unlock records. The view shows ApUnlockRecordInfo rows, an
 * empty state, load errors by int code and a finished signal.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;

import java.util.List;

public interface UnlockContract {
    interface Presenter extends PresenterLifecycle {
        void loadMoreUnlock();

        void refreshUnlock();
    }

    interface View2 extends MvpView {
        void onLoadFinished();

        void showLoadError(int errorCode);

        void showUnlockRecords(List<ApUnlockRecordInfo> unlockRecords);

        void showEmptyView(boolean empty);
    }
}
