/*
 * Declares the linkage message list view and its presenter, which reads an Intent, loads and
 * refreshes pages, tracks a selected item and reports the device and source of the list.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;

import java.util.List;

public interface UniLinkageContract {

    interface UniLinkageView extends MvpView {

        void showLinkageList(List<UniLinkageMessageInfo> datas);

        void showLoading(boolean loading);

        void showEmptyState(boolean show);

        void showError();
    }

    interface UniLinkagePresenter extends PresenterLifecycle {

        void loadData();

        void handleIntent(Intent intent);

        void refresh();

        /**
         * Lets the view ask whether a further page can be requested.
         */
        boolean canLoadMore();

        String getDeviceSn();

        String getSourceId();

        /**
         * Receives the cached items together with an index, lastIndex.
         */
        void onItemsChanged(List<UniLinkageMessageInfo> cache, int lastIndex);

        int getSelectedPosition();

        String getTitle();

        void selectItem(UniLinkageMessageInfo info);

        boolean isEmpty();

        /**
         * Separate from the lifecycle calls inherited from PresenterLifecycle.
         */
        void release();
    }
}
