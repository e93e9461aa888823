/*
 * Shows a pull-to-refresh list of recommended services, grouped under section headers. onCreate
 * binds the views, sets up the title bar, pull mode and RecyclerView, then shows a progress dialog
 * and sends the first query. Pulling down sends the same query again. Each query replaces any
 * pending BusinessHandler, and its result goes through handleResult, which on success fills both
 * the header decoration and the adapter from one list. The loading flag is set before each query
 * and cleared in finishLoading; while it is set, the touch listener swallows touches on the
 * refresh view.
 */
package com.mm.android.lc.recommend.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.android.business.entity.RecommendInfo;
import com.android.business.live.LiveManager2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.adapter.AllServiceAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.GroupHeaderItemDecoration;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReCommendAllServiceActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    PullToRefreshRecyclerView refreshView;

    private RecyclerView recyclerView;

    private AllServiceAdapter adapter;

    /**
     * True from the moment a query is sent until its result is handled; the touch listener returns
     * it, so touches are blocked for that whole span.
     */
    private boolean loading;

    /**
     * Handler for the single pending query. It is cancelled and dropped on every new request and
     * in onDestroy, so at most one is held at a time.
     */
    private BusinessHandler callback;

    private GroupHeaderItemDecoration headerDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service);

        // Must run before the init methods, which dereference titleBar and refreshView.
        bindViews();
        initTitleBar();
        initRefresh();
        initRecyclerView();

        // Runs last, once the adapter and header decoration that updateList writes to exist.
        startLoading();
    }

    private void bindViews() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.recycle);
    }

    private void startLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        requestData();
    }

    protected void initRecyclerView() {
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Group headers are 50 tall with text size 15; their names are replaced from
        // extractGroupNames on each successful load.
        headerDecoration = new GroupHeaderItemDecoration(this).setGroupHeight(50).setTextSize(15);
        recyclerView.addItemDecoration(headerDecoration);
        // Starts empty; items arrive only through updateList.
        adapter = new AllServiceAdapter(this, new ArrayList<RecommendInfo.ResultBean.BodyBean>());
        recyclerView.setAdapter(adapter);
        initTouchBlock();
    }

    protected void initRefresh() {
        // Only a pull from the top of the list triggers onRefresh, which re-queries without
        // showing the progress dialog.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(this);
    }

    private void initTitleBar() {
        titleBar.initView(R.drawable.common_title_back, 0,
                R.string.recommend_all_service);
        titleBar.setVisibleBottom(View.GONE);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (callback != null) {
            callback.cancle();
            callback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        requestData();
    }

    private void requestData() {
        if (callback != null) {
            callback.cancle();
            callback = null;
        }
        callback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleResult(msg);
            }
        };

        // Set before the query is sent, so touches stay blocked until finishLoading clears it.
        loading = true;
        LiveManager2.getInstance().queryRecommendations(callback);
    }

    private void handleResult(Message msg) {
        // A result that arrives after finish() is ignored entirely, so no view is touched and the
        // loading state is left as is.
        if (!isFinishing()) {
            // Only what == 1 with arg1 == 0 counts as success, and msg.obj is then cast unchecked
            // to the item list. Any other message still ends loading but keeps the current list.
            if (msg.what == 1 && msg.arg1 == 0) {
                updateList((List<RecommendInfo.ResultBean.BodyBean>) msg.obj);
            }
            finishLoading();
        }
    }

    private void updateList(List<RecommendInfo.ResultBean.BodyBean> list) {
        // Header names are set before the adapter data is swapped, so both reflect the same list
        // when the redraw is requested.
        headerDecoration.setGroupNames(extractGroupNames(list));
        adapter.replaceData(list);
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollBy(1, 10);
    }

    /**
     * Runs for every handled result, success or failure. It dismisses the dialog, lifts the touch
     * block and stops the pull-to-refresh animation.
     */
    protected void finishLoading() {
        dissmissProgressDialog();
        loading = false;
        refreshView.onRefreshComplete();
    }

    private void initTouchBlock() {
        refreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return loading;//返回true，拦截触摸
            }
        });
    }

    /**
     * Collects group names in list order, skipping null or empty names and keeping duplicates.
     * Example: names "A", "", "A", "B" give [A, A, B]. When UiUtils.isEmpty reports the input
     * empty, the result is an empty list.
     */
    private List<String> extractGroupNames(List<RecommendInfo.ResultBean.BodyBean> data) {
        List<String> names = new ArrayList<>();
        if (!UiUtils.isEmpty(data)) {
            for (RecommendInfo.ResultBean.BodyBean bean : data) {
                if (TextUtils.isEmpty(bean.getGroupName())) {
                    continue;
                }
                names.add(bean.getGroupName());
            }
        }
        return names;
    }

}
