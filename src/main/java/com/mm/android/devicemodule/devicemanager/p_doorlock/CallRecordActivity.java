/*
 * Shows a door lock's call records in a pull-to-refresh list and lets the user reload from the top
 * or page in more from the bottom. The activity creates a CallRecordPresenter2 and acts as its
 * view: gestures and startup call loadData or loadMore, and the presenter answers through
 * showCallRecords, showEmpty, onLoadFinished and onInvalidDevice. One CallRecordAdapter2, built in
 * initData, holds the rows for the activity's whole life and has its items replaced on each
 * result. The list starts in pull-down-only mode and allows pulling up only once showEmpty(false)
 * reports records.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.CallRecordAdapter2;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.CallRecordContract;
import com.mm.android.devicemodule.devicemanager.presenter.CallRecordPresenter2;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class CallRecordActivity<T extends CallRecordContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements PullToRefreshBase.OnRefreshListener2<ListView>,
        CallRecordContract.View2, CommonTitle.OnTitleClickListener {
    /**
     * Pull-to-refresh wrapper whose inner ListView shows the records; its mode decides which pull
     * directions are allowed.
     */
    protected PullToRefreshListView refreshList;
    protected ListView listView;
    protected CallRecordAdapter2 adapter;
    

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_call_record);
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshList = (PullToRefreshListView)findViewById(R.id.call_record_list);
        refreshList.setOnRefreshListener(this);
        // getLoadingLayoutProxy(true,false) sets the top (pull-down) labels and (false,true) sets
        // the bottom (pull-up) labels. The bottom pull and release states share one label.
        refreshList.getLoadingLayoutProxy(true,false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        refreshList.getLoadingLayoutProxy(true,false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        refreshList.getLoadingLayoutProxy(true,false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        refreshList.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        refreshList.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        refreshList.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        listView = refreshList.getRefreshableView();
        // This is the adapter built in initData; later results replace its items rather than the
        // adapter itself.
        listView.setAdapter(adapter);
        // This only ends any refresh in progress on the list.
        onLoadFinished();
        // After 200 ms the top refresh indicator is shown with only pull-down allowed. Pull-up is
        // enabled later by showEmpty(false).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                refreshList.setRefreshing(true);
            }
        }, 200);
        // The first load starts at once, by the same call a pull-down makes, without waiting for
        // the delayed indicator.
        presenter.loadData();
    }

    @Override
    public void createPresenter() {
        // The presenter gets this activity as its view, and the unchecked cast assigns it to the
        // type parameter T.
        presenter = (T) new CallRecordPresenter2<>(this);
    }

    @Override
    protected void initData() {
        // The launching intent goes to the presenter first, before any load is asked for.
        presenter.onNewIntent(getIntent());
        adapter = new CallRecordAdapter2(new ArrayList<CallRecordInfo>(), this);
    }

    @Override
    public void onCommonTitleClick(int i) {
        // Only the left (back) button is handled, and other title ids are ignored.
        switch (i) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        presenter.loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up is possible only after showEmpty(false) has switched the list to BOTH.
        presenter.loadMore();
    }

    @Override
    public void showCallRecords(List<CallRecordInfo> data) {
        // A null or empty result shows the empty view; an empty one also clears the rows.
        if (data == null || data.isEmpty()) {
            findViewById(R.id.call_record_empty).setVisibility(View.VISIBLE);
        }
        // A null result leaves the current rows unchanged, while an empty list clears them.
        if (data != null) {
            adapter.replaceItems(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        // Once there are records the empty view is hidden and both pull directions are enabled.
        if(isEmpty)
            findViewById(R.id.call_record_empty).setVisibility(View.VISIBLE);
        else {
            findViewById(R.id.call_record_empty).setVisibility(View.GONE);
            refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onLoadFinished() {
        // Hides the top or bottom loading indicator so that another pull can begin.
        refreshList.onRefreshComplete();
    }

    @Override
    public void onInvalidDevice() {
        // The presenter's report of an invalid device closes the screen.
        finish();
    }

    @Override
    protected View initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.call_record_title);
        // The title gets a back icon on the left and the call record label, and its clicks come
        // back to onCommonTitleClick.
        title.initView(R.drawable.mobile_common_title_back,0, R.string.device_manager_call_record);
        title.setOnTitleClickListener(this);
        return title;
    }
}
