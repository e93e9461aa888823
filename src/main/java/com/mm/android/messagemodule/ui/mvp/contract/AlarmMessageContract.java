/*
 * Declares the presenter and view interfaces for the alarm message list and detail pages. Both
 * page presenters add their own loading calls and result callbacks on top of the title and message
 * calls they share, and both views build on the shared loading and data display calls.
 */
package com.mm.android.messagemodule.ui.mvp.contract;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

import java.util.List;

/**
 * MVP contracts sharing one presenter base and one view base:
 * <ol>
 * <li><b>Base</b> — {@link AlarmBasePresenter} / {@link MessageView}
 * <li><b>List page</b> — {@link AlarmListPresenter} / {@link AlarmListView}
 * <li><b>Detail page</b> — {@link AlarmDetailPresenter} / {@link MessageDetailView}
 * </ol>
 */
public interface AlarmMessageContract {

    interface AlarmBasePresenter extends PresenterLifecycle {
        void showTitle(String title);
        void showMessage(String msg);
    }

    interface AlarmListPresenter extends AlarmBasePresenter {

        /**
         * Starts loading with no arguments; loadAlarmListWithArgs takes the page arguments as a
         * Bundle.
         */
        void loadData();

        void loadAlarmListWithArgs(Bundle args);

        /**
         * Receives a cached list, without the hasMore flag that page results carry.
         */
        void onAlarmsLoaded(List<UniAlarmMessageInfo> cacheList);

        /**
         * hasMore tells whether another page can follow this batch of alarms.
         */
        void onAlarmPageLoaded(boolean hasMore, List<UniAlarmMessageInfo> alarms);
    }

    interface AlarmListView extends MessageView {
        UniAlarmMessageInfo getSelectedAlarm();
        /**
         * A second alarm getter, separate from the selected one.
         */
        UniAlarmMessageInfo getAlarmMessage();

        void showRefreshing();

        /**
         * Takes the same hasMore flag as a page result, together with the list to show.
         */
        void showAlarmList(boolean hasMore, List<UniAlarmMessageInfo> cacheList);
    }

    interface AlarmDetailPresenter extends AlarmBasePresenter {
        void loadDetail(Bundle args);
        void onDetailLoaded(UniMessageInfo info);
    }

    interface MessageDetailView extends MessageView {
        void showMessageDetail(UniMessageInfo detail);
    }

    /**
     * Declared after the interfaces that extend it, which Java allows for nested types.
     */
    interface MessageView extends MvpView {
        void showMessageResId(int resId);

        void handleMessage(Message msg);

        /**
         * The data is an untyped Object, so each implementation has to cast it to the type it
         * expects.
         */
        void showData(Object data, boolean hasMore);
        void showLoading(boolean loading);
        void dismissLoading();
    }
}
