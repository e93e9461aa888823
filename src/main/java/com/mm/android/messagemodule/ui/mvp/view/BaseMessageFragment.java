/*
 * Base for pull-to-refresh message lists whose presenter answers through the MessageView
 * callbacks. Subclasses supply the layout, the swipe adapter, how each payload is merged, and what
 * pull-down and pull-up do. The adapter is built from the first payload, and every later payload
 * goes to onDataLoaded. One status view shows either the empty page or the no-network page, and
 * the rest of the list state flows through onPageLoaded and the edit-mode hooks. A progress dialog
 * covers the list from view creation until handleMessage runs.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageListPresenter;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;

import java.util.ArrayList;

/**
 * E is the presenter contract and T the row type held by the swipe adapter.
 */
public abstract class BaseMessageFragment<E extends AlarmMessageContract.AlarmBasePresenter, T> extends BaseMvpFragment<E> implements PullToRefreshBase.OnRefreshListener2<ListView>, AlarmMessageContract.MessageView {
    protected SwipeItemAdapter<T> adapter;

    protected PullToRefreshListView refreshView;

    protected View loadingView;
    protected ImageView errorIcon;
    protected TextView errorText;
    /**
     * Row that showData scrolls to when a payload is not a reload; stays -1 unless a subclass sets
     * it.
     */
    protected int selectedPosition = -1;

    @Override
    public void initPresenter() {
        // Unchecked cast of a MessageListPresenter built with this fragment as its view.
        mPresenter = (E) new MessageListPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        initViews(rootView);
    }

    @Override
    protected void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A getLayoutId of 0 falls back to the default timeline layout.
        return inflater.inflate(getLayoutId() == 0 ? R.layout.message_module_timeline : getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog stays up until handleMessage dismisses it and shows the list.
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void initViews(View rootView) {
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_layout);
        refreshView.setOnRefreshListener(this);
        // The header proxy (start only) gets the pull-down-to-refresh labels.
        refreshView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));

        // The footer proxy (end only) gets the load-more labels; pull and release share one text.
        refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));

        // A single status view serves both the empty page and the no-network page; only the icon
        // and text differ.
        loadingView = rootView.findViewById(R.id.null_message_lv);
        errorIcon = (ImageView) rootView.findViewById(R.id.error_tip_iv);
        errorText = (TextView) rootView.findViewById(R.id.error_tip_tv);
    }

    @Override
    public void dismissLoading() {
        // Ends the pull indicator at either end of the list.
        refreshView.onRefreshComplete();
    }

    @Override
    public void showData(Object o, boolean isReload) {
        if (adapter == null) {
            // The adapter is created once, from the first payload, which must be an ArrayList of
            // T. The copy keeps the adapter off the caller's list. Later payloads go only through
            // onDataLoaded.
            adapter = createAdapter(new ArrayList<T>((ArrayList) o));
            refreshView.setAdapter(adapter);
        }

        // Every payload, the first included, reaches the subclass here to merge into the adapter.
        onDataLoaded(o);

        // A reload keeps the current scroll; any other load jumps to selectedPosition.
        if (!isReload) {
            refreshView.getRefreshableView().setSelection(selectedPosition);
        }

        onPageLoaded(0);
    }

    @Override
    public void handleMessage(Message msg) {
        // Closes the dialog opened in onViewCreated and reveals the list.
        dissmissProgressDialog();
        refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(boolean loadAll) {
        // loadAll true empties the adapter and shows the empty page. False only toasts "no more
        // messages"; with 5 rows listed the list stays, and with 0 rows or no adapter the empty
        // page shows too.
        if (loadAll) {
            if (adapter != null) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            showEmptyState();
        } else {
            toast(R.string.message_message_nomoremsg);
            if (adapter == null || adapter.getCount() == 0) {
                showEmptyState();
            }
        }
    }

    @Override
    public void showMessageResId(int messagesId) {
        toast(ErrorMessages.getErrorMessageResId(messagesId));
        // An error keeps any rows already shown and only toasts. With no rows, onLoadFailed runs
        // first and then the no-network page shows with the mapped error text.
        if (adapter != null && adapter.getCount() != 0) {
            onPageLoaded(0);
        } else {
            onLoadFailed();
            showNoNetwork(ErrorMessages.getErrorMessageResId(messagesId));
        }
    }

    protected void showEmptyState() {
        loadingView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.mobile_common_common_pic_nomessage);
        errorText.setText(R.string.message_message_emptymsg);
    }

    protected void showNoNetwork(int resId) {
        loadingView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.common_pic_nointernet);
        errorText.setText(resId);
    }

    /**
     * A page arrived: the status view goes away and its rows can be selected for editing again.
     */
    protected void onPageLoaded(int isEnd) {
        loadingView.setVisibility(View.GONE);
        enableEditMode();
    }

    /**
     * A load failed with no rows listed, before the no-network page shows.
     */
    protected void onLoadFailed() {
    }

    /**
     * A list whose rows can be selected for editing allows it again (enable) or not (disable, as
     * while it is empty); the list itself has nothing to change.
     */
    protected void enableEditMode() {
    }

    protected void disableEditMode() {
    }

    /**
     * Back to the top of the list, before it is loaded again.
     */
    protected void reloadList() {
        refreshView.getRefreshableView().setSelection(0);
    }

    protected void releaseAdapter() {
        if (adapter != null) {
            // Closes a row left swiped open before the list is reloaded or extended.
            adapter.closeOpenItem();
        }
    }

    protected void clearUnreadCount() {
        // A pull-down also clears this app's notifications before the subclass refreshes.
        MessageUtils.clearNotifications(getActivity());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        releaseAdapter();
        clearUnreadCount();
        onPullRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        releaseAdapter();
        onPullLoadMore();
    }


    /**
     * Receives a copy of the first payload, which must be an ArrayList of T.
     */
    protected abstract SwipeItemAdapter<T> createAdapter(ArrayList<T> list);

    protected abstract void onDataLoaded(Object object);

    protected abstract void onPullRefresh();

    protected abstract void onPullLoadMore();

    protected abstract int getLayoutId();
}
