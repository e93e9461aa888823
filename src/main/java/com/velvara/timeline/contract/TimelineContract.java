/*
 * Pairs a view that shows pages of records, refresh and has-more state, removals and load errors
 * with a presenter that loads, deletes and clears records. The presenter drives the view through
 * these callbacks.
 */
package com.velvara.timeline.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface TimelineContract {

    interface RecordView extends MvpView {

        void setRefreshing(boolean refreshing);

        void setHasMore(boolean hasMore);

        /**
         * records is untyped here, and the presenter in this module passes a List<RecordInfo>.
         */
        void showRecords(Object records,boolean refresh);

        void removeRecords(List<RecordInfo> records);

        void showLoadError(int errorCode);
    }

    interface RecordPresenter extends PresenterLifecycle {

        void clearRecords();

        void loadRecords(boolean refresh);

        void deleteRecords(List<RecordInfo> records);
    }
}
