/*
 * Declares the unlock record screen's roles. The presenter loads records on start or refresh and
 * requests another batch on loadMore. The view shows the records, an empty state or an error code,
 * and reports isActive so late results can be dropped.
 */
package com.mm.android.devicemanagermodule.doorlock.contract;

import com.mm.android.devicemanagermodule.common.Startable;
import com.mm.android.devicemanagermodule.doorlock.entity.UnlockRecordItem;

import java.util.List;

public interface UnlockRecordContract {
    interface Presenter extends Startable {
        void refresh();

        void loadMore();
    }

    interface View2 {
        void showError();

        void showErrorCode(int msg);

        void hideLoading();

        void showEmpty(boolean isEmpty);

        void showRecords(List<UnlockRecordItem> items) ;

        boolean isActive();
    }
}
