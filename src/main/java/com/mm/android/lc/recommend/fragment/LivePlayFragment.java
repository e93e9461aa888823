/*
 * Lists live activities of one LiveType in a two-column pull-to-refresh grid, and subclasses
 * choose the type. The first load runs lazily, once the fragment is both initialized and visible.
 * Pull-down reloads through queryActivities and pull-up fetches through queryActivitiesByType,
 * each with its own handler. Both result paths replace the adapter's data, choose between the
 * list, an empty view and a network-error view, and end in onFirstVisible, which clears the
 * loading flag that blocks touches.
 */
package com.mm.android.lc.recommend.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.business.entity.ActivityInfo;
import com.android.business.live.LiveManager2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.lc.R;
import com.mm.android.lc.recommend.adapter.LivePlayAdapter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;
import com.mm.android.mobilecommon.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class LivePlayFragment extends RxLazyFragment implements PullToRefreshBase.OnRefreshListener2 {
    PullToRefreshRecyclerView refreshLayout;
    TextView errorView;

    /**
     * Set from getLiveType in initData. It decides which activities are queried and which empty
     * message is shown.
     */
    public ActivityInfo.LiveType liveType;

    private RecyclerView recyclerView;
    private LivePlayAdapter adapter;
    private boolean loading;
    /**
     * Reload and load-more each keep their own handler, so a new request of one kind discards only
     * the handler of that kind.
     */
    private BusinessHandler liveHandler;
    private BusinessHandler historyHandler;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_play;
    }

    @Override protected void bindViews(View view) {
        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.recycle);
        errorView = (TextView) view.findViewById(R.id.tv_discovery_error);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // liveType must be set before initListeners, because the adapter is built with it.
        liveType=getLiveType();
        initViews();
        initListeners();
        initialized=true;
        lazyLoad();
    }

    public abstract ActivityInfo.LiveType getLiveType();

    /**
     * Loads only once both flags are set, and clears initialized so that later visibility changes
     * do not reload.
     */
    @Override protected void lazyLoad() {
        if(initialized && visibleToUser) {
            initialized = false;
            onRetry();
        }
    }

    @Override protected void onRetry() {
        showLoading();
        loadLiveList();
    }

    @Override protected void initViews() {
        // BOTH turns on pull-down (reload) and pull-up (load more), which go to the two
        // OnRefreshListener2 callbacks.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initListeners() {
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), 2));
        adapter = new LivePlayAdapter(getActivity(), new ArrayList<ActivityInfo>(),liveType);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(
                ScreenUtils.dp2px(getActivity(), 6),
                ScreenUtils.dp2px(getActivity(), 6)));

        // 设置滚动阻断器
        setupTouchBlock();
    }

    /**
     * Used as the end-of-request hook. It hides the progress dialog, lifts the touch block and
     * stops the refresh animation.
     */
    @Override protected void onFirstVisible() {
        dissmissProgressDialog();
        loading = false;
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadLiveList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMoreLive();
    }

    /**
     * The previous reload handler gets cancle and is dropped before a new one is made, so only the
     * newest handler is kept.
     */
    private void loadLiveList(){
        if(liveHandler !=null){
            liveHandler.cancle();
            liveHandler =null;
        }
        liveHandler =new BusinessHandler() {
            @Override public void handleBusiness(Message msg) {
                handleLiveResult(msg);
            }
        };
        loading=true;
        LiveManager2.getInstance().queryActivities(liveType, liveHandler);
    }

    private void handleLiveResult(Message msg){
        if (isAdded() && getActivity() != null) {
            // Success needs both what 1 and arg1 0. An empty or null list shows the empty view but
            // leaves the adapter's current items as they are.
            if(msg.what ==1 && msg.arg1 ==0){
                List<ActivityInfo> activities = (List<ActivityInfo>) msg.obj;
                if(activities==null || activities.size()==0){
                    showEmpty();
                }else{
                    showLiveList(activities);
                    hideError();
                }
            }else{
                // Code 10003 empties the list and shows the empty view. Any other code shows a
                // toast, and the network-error view appears only when nothing is listed.
                if (msg.arg1 == 10003) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                    showEmpty();
                } else {
                    toast(ErrorMessages.getErrorMessage(msg.arg1));
                    if (adapter == null || adapter.getItemCount() == 0) {
                        showNetworkError();
                    } else {
                        hideError();
                    }
                }
            }
            // Runs on every path inside the guard, so loading is always reset once a reply is
            // handled.
            onFirstVisible();
        }
    }

    private void loadMoreLive(){
        if(historyHandler !=null){
            historyHandler.cancle();
            historyHandler =null;
        }
        historyHandler =new BusinessHandler() {
            @Override public void handleBusiness(Message msg) {
                handleMoreResult(msg);
            }
        };
        loading=true;
        LiveManager2.getInstance().queryActivitiesByType(liveType, historyHandler);
    }

    /**
     * Success replaces the adapter's data with the returned list, without appending. Code 10003
     * shows a no-more toast and switches to the empty view only if the list is empty.
     */
    private void handleMoreResult(Message msg){
        if (isAdded() && getActivity() != null) {
            if(msg.what ==1 && msg.arg1 ==0){
                List<ActivityInfo> activities = (List<ActivityInfo>) msg.obj;
                showLiveList(activities);
                hideError();
            }else{
                if(msg.arg1 ==10003){
                    toast(R.string.discovery_live_activity_no_more);
                    if(adapter==null || adapter.getItemCount()==0){
                        showEmpty();
                    }
                }else{
                    toast(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
            onFirstVisible();
        }
    }

    private void showLiveList(List<ActivityInfo> activities){
        adapter.replaceData(activities);
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollBy(1,10);
    }

    private void showEmpty(){
        errorView.setVisibility(View.VISIBLE);
        errorView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.live_icon_nolive,0,0);
        // Being shows the "no live" text; every other type shows the history text.
        errorView.setText(liveType== ActivityInfo.LiveType.Being?R.string.discovery_live_being_null:R.string.discovery_live_history_null);
    }

    private void showNetworkError(){
        errorView.setVisibility(View.VISIBLE);
        errorView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.common_defaultpage_nonetwork,0,0);
        errorView.setText(R.string.discovery_live_no_network);
    }

    private void hideError(){
        errorView.setVisibility(View.GONE);
    }

    /**
     * Consumes all touches on the refresh view while loading is true, which blocks further pulls
     * and scrolling until onFirstVisible clears it.
     */
    private void setupTouchBlock() {
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return loading;
            }
        });
    }
}
