/*
 * Shows a pull-to-refresh list of unlock records that a presenter fills in. Pulling down calls
 * refreshUnlock on the presenter, and pulling up calls loadMoreUnlock. The presenter reports back
 * through the view methods: showUnlockRecords gives the records, showEmptyView toggles the empty
 * text, onLoadFinished ends the refresh state and showLoadError shows a toast. initData gives the
 * presenter the activity's intent before the first refresh is requested.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.ApUnlockRecordAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.UnlockContract;
import com.mm.android.devicemodule.devicemanager.presenter.ApUnlockRecordPresenter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 门锁的开门记录
 */
public class ApUnLockRecordFragment<T extends UnlockContract.Presenter> extends BaseManagerFragment<T> implements PullToRefreshBase.OnRefreshListener2<ListView>, UnlockContract.View2
        , CommonTitle.CommonTitleListener {
    public PullToRefreshListView recordList;
    public TextView emptyView;
    /**
     * Starts with an empty list; showUnlockRecords later hands it each new result.
     */
    private ApUnlockRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ap_unlock_record, container, false);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        recordList = (PullToRefreshListView) rootView.findViewById(R.id.lv_unlock_list);
        emptyView = (TextView) rootView.findViewById(R.id.tv_unlock_null);
        ListView refreshableListView = recordList.getRefreshableView();
        // BOTH turns on the header (pull down) and the footer (pull up), which map to
        // onPullDownToRefresh and onPullUpToRefresh below.
        recordList.setMode(PullToRefreshBase.Mode.BOTH);
        recordList.setOnRefreshListener(this);
        // getLoadingLayoutProxy(true, false) selects only the header labels; the (false, true)
        // calls below set only the footer labels.
        recordList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        recordList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        recordList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        recordList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        recordList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        recordList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        adapter = new ApUnlockRecordAdapter(new ArrayList<ApUnlockRecordInfo>(), getActivity());
        // The adapter goes on the inner ListView, not on the PullToRefreshListView wrapper.
        refreshableListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The intent goes to the presenter first so that the refreshUnlock call below runs after
        // the presenter has seen it.
        mPresenter.onNewIntent(getActivity().getIntent());
        // Clears any progress dialog and pending refresh state before the delayed refreshing
        // indicator is shown.
        onLoadFinished();
        // Runs after a 200 ms delay. The mode is first narrowed to PULL_FROM_START so the
        // refreshing state shows in the header and not the footer. showEmptyView(false) later
        // restores BOTH.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                recordList.setRefreshing(true);
            }
        }, 200);
        mPresenter.refreshUnlock();

    }

    @Override
    protected View initTitle(View rootView) {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        title.init(R.drawable.mobile_common_title_back, 0, R.string.device_manager_unlock_record);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initPresenter() {
        // The unchecked cast holds because the presenter built here is what T stands for in this
        // fragment; it keeps this view so it can call back.
        mPresenter = (T) new ApUnlockRecordPresenter<>(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPresenter.refreshUnlock();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPresenter.loadMoreUnlock();
    }

    @Override
    public void showLoadError(int type) {
        // type is an error code that ErrorMessages turns into readable text for the toast.
        toast(ErrorMessages.getErrorMessage(type, getActivity()));
    }

    @Override
    public void onLoadFinished() {
        dissmissProgressDialog();
        // Called at the end of both refreshes and load-more, so it closes whichever indicator
        // (header or footer) is active.
        recordList.onRefreshComplete();
    }

    @Override
    public void showEmptyView(boolean isEmpty) {
        // false means there are records. It puts BOTH modes back and hides the empty text.
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recordList.setMode(PullToRefreshBase.Mode.BOTH);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnlockRecords(List<ApUnlockRecordInfo> infos) {
        // The whole list passed in goes to replaceItems, and the list view only redraws after the
        // notify call below.
        adapter.replaceItems(infos);
        adapter.notifyDataSetChanged();
    }
}
