/*
 * Declares the push-center presenter and view. The presenter loads channels, keeps a map of latest
 * messages keyed by string, polls for updates and handles channel actions. The view shows the
 * channel list and push messages and exposes its host activity and current list back to the
 * presenter.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.app.Activity;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;

import java.util.HashMap;
import java.util.List;

/**
 * MVP contract for the push-center page.
 * <p/>
 * <ul>
 * <li>{@link PushCenterPresenter} — channel list and latest-message map handling
 * <li>{@link PushCenterView} — channel list, push message and refresh state display
 * </ul>
 */
public interface PushCenterContract {

    interface PushCenterPresenter extends PresenterLifecycle {

        void loadData();

        /**
         * Takes a whole map of latest messages, each keyed by a string.
         */
        void updateLatestMessages(HashMap<String, UniPushCenterMessageInfo> cacheMap);

        HashMap<String, UniPushCenterMessageInfo> getLatestMessages();

        void clearList();

        void refreshList();

        /**
         * Pairs with stopPolling; callers start and stop polling through these two calls.
         */
        void startPolling();

        void stopPolling();

        void openChannel(UniChannelLatestMessageInfo info);

        /**
         * Same as openChannel, plus a roomPos position.
         */
        void openChannelAt(UniChannelLatestMessageInfo info, int roomPos);

        void removeChannel(String channelId);

        void markAllRead();
    }

    interface PushCenterView extends MvpView {
        void showChannelList(List<UniChannelLatestMessageInfo> channels);
        /**
         * hasMore tells whether more push messages follow this one.
         */
        void showPushMessage(UniPushCenterMessageInfo messageInfo, boolean hasMore);
        void showLoadingState(boolean loading);
        /**
         * Gives the presenter the activity to act from.
         */
        Activity getHostActivity();
        List<UniChannelLatestMessageInfo> getChannelList();
        void setLoadingMore(boolean loading);
        void hideRefresh();
        void showRefresh();
        void setRefreshing(boolean loadingMore);
    }
}
