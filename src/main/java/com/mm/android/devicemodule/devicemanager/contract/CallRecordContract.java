package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;

import java.util.List;

public interface CallRecordContract {
    interface Presenter extends PresenterLifecycle {
        /**
         * Both calls return nothing. The view declares showCallRecords and showEmpty for
         * the two list outcomes.
         */
        void loadMore();


        void loadData();
    }

    interface View2 extends MvpView {
        void showEmpty(boolean empty);

        void onLoadFinished();

        void showCallRecords(List<CallRecordInfo> recordInfos);

        void onInvalidDevice();
    }
}
