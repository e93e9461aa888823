package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;

import java.util.List;

public interface CallRecordContract {
    interface Presenter extends PresenterLifecycle {
        /**
         * Both calls return nothing. The view declares showCallRecords and showCallRecordEmpty for
         * the two list outcomes.
         */
        void clearCallRecords();


        void loadData();
    }

    interface View2 extends MvpView {
        void setCallRecordLoading(boolean visiable);

        void showCallRecordEmpty();

        void showCallRecords(List<CallRecordInfo> recordInfos);

        void refreshCallRecords();
    }
}
