/*
 * Lists a door lock's unlock records in a pull-to-refresh RecyclerView, with
 * UnlockRecordPresenterImpl creating and supplying the data. initViews starts the first loadData.
 * The presenter then calls back showUnlockRecords to fill the adapter, setRecordLoading to toggle
 * the empty view and the pull modes, and showRecordEmpty to stop the spinner. Pull-down and
 * pull-up are forwarded to the presenter, and refreshRecords closes the activity.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.UnlockRecordAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.UnlockRecordContract;
import com.mm.android.devicemodule.devicemanager.presenter.UnlockRecordPresenterImpl;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.LineItemDecoration;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开锁记录界面
 */

public class UnlockRecordActivity<T extends UnlockRecordContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements PullToRefreshBase.OnRefreshListener2, UnlockRecordContract.View2, CommonTitle.CommonTitleListener {

    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected UnlockRecordAdapter adapter;
    protected View emptyView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_unlock_record);
    }

    @Override
    protected void initViews() {
        super.initViews();

        emptyView = findViewById(R.id.unlock_record_empty);

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.unlock_record_list);
        recyclerView = refreshView.getRefreshableView();

        // Rows are separated by a line drawn in color c53.
        recyclerView.addItemDecoration(new LineItemDecoration(getResources().getColor(R.color.c53)));
        refreshView.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with an empty list. Records arrive only through showUnlockRecords.
        adapter = new UnlockRecordAdapter(this, new ArrayList<UnlockRecordInfo>());
        recyclerView.setAdapter(adapter);

        // This only ends any refresh indicator. The visibility of the empty view is set solely by
        // setRecordLoading.
        showRecordEmpty();

        // The refreshing indicator appears 200 ms later, after loadData below has already
        // been issued. PULL_FROM_START allows only pull-down until setRecordLoading(false)
        // switches to BOTH.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                refreshView.setRefreshing(true);
            }
        }, 200);
        presenter.loadData();
    }

    @Override
    public void createPresenter() {
        // The cast to T is unchecked. It holds only if T is UnlockRecordPresenterImpl or one of
        // its supertypes.
        presenter = (T) new UnlockRecordPresenterImpl<>(this);
    }

    @Override
    protected void loadFromIntent() {
        // The launching intent is forwarded unchanged to the presenter.
        presenter.onNewIntent(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showUnlockRecords(List<UnlockRecordInfo> unlockRecords) {
        // The adapter's records are replaced, then the whole list is redrawn with
        // notifyDataSetChanged.
        adapter.setRecords(unlockRecords);
        adapter.notifyDataSetChanged();
    }

    /**
     * true shows the empty view. false hides it and enables pull-up, which calls loadMore.
     */
    @Override
    public void setRecordLoading(boolean isRefresh) {
        // Nothing here narrows the mode back to PULL_FROM_START. Once false has switched it to
        // BOTH, pull-up stays enabled until the delayed runnable in initViews resets it.
        if (isRefresh) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void showRecordEmpty() {
        refreshView.onRefreshComplete();
    }

    @Override
    public void refreshRecords() {
        // This ends the activity instead of reloading the list.
        finish();
    }

    @Override
    protected View initTitle() {
        // The title is taken from the layout, so R.id.unlock_record_title must be present in
        // activity_unlock_record.
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.unlock_record_title);
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_unlock_record);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads through loadData.
        presenter.loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up goes through loadMore, not loadData.
        presenter.loadMore();
    }
}
