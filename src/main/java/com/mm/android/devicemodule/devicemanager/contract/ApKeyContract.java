/*
 * A presenter queries, loads, saves and opens keys, and a view shows them grouped as a list of
 * ApKeyGroup. openKeyDetail addresses a key by a group position and a key position. The view gets
 * an Intent through handleApKeyIntent plus separate empty, error-code and failure callbacks.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.entity.ApKeyGroup;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

import java.util.List;

public interface ApKeyContract {
    interface Presenter extends PresenterLifecycle {
        void saveApKey(ApKeyInfo keyInfo);

        void queryApKeys();

        /**
         * Group and key positions are ints here, unlike the long record id taken by
         * ApSnapContract.expireApSnap.
         */
        void openKeyDetail(int groupPosition, int keyPosition);

        void loadData();
    }

    interface View2 extends MvpView {
        void handleApKeyIntent(Intent intent);

        void showApKeys(List<ApKeyGroup> keyGroups);

        void showEmptyView(boolean empty);

        void showQueryError(int errorCode);

        void onQueryKeysFailed();
    }
}
