/*
 * Lists unlock records for the device behind a cached channel, with pull-down to reload from the
 * start and pull-up to fetch more. The channel is resolved once in onCreate from the CHANNEL_UUID
 * argument; without it the activity finishes and view setup is skipped. Both pull directions call
 * the device provider's getUnlockRecords with the device serial code and a cursor, -1 for the
 * first page or else the adapter's last record id, and both result handlers end in finishRefresh.
 * The shared isLoading flag blocks touches on the list from the moment a request is sent until
 * either kind of result arrives.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.smartdoorlock.adapter.UnlockRecordAdapter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UnlockRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, CommonTitle
        .OnTitleClickListener {
    private CommonTitle title;
    private PullToRefreshRecyclerView pullToRefresh;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private UnlockRecordAdapter adapter;
    /**
     * Each request kind keeps its own handler so a new request cancels the still-pending one of
     * the same kind; a refresh and a load-more do not cancel each other.
     */
    private BusinessHandler refreshCallback;
    private BusinessHandler loadMoreCallback;
    private ChannelInfo channelInfo;
    private View rootView;
    /**
     * Set when either request is sent and cleared in finishRefresh, so the first result of either
     * kind releases the touch block.
     */
    private boolean isLoading;

    public static UnlockRecordFragment newInstance(Intent intent) {
        UnlockRecordFragment fragment = new UnlockRecordFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here. A BusinessException from the cache is only logged
        // and leaves channelInfo null, which the next check handles.
        if (getArguments().containsKey("CHANNEL_UUID")) {
            String channelUuid = getArguments().getString("CHANNEL_UUID");
            try {
                channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
        // finish() does not stop the lifecycle at once, so onViewCreated still runs and checks
        // channelInfo again.
        if (channelInfo == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_unlock_record_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (channelInfo == null) {
            return;
        }
        // Views must be found before the title, refresh and adapter setup use them, and loading
        // starts last because its result handlers write to the adapter and empty view.
        initViews();
        setupTitle();
        setupRefresh();
        setupAdapter();
        startLoading();
    }

    private void initViews() {
        title = (CommonTitle) rootView.findViewById(R.id.title);
        pullToRefresh = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycle);
        recyclerView = pullToRefresh.getRefreshableView();
        recyclerView.addItemDecoration(new LineItemDecoration(Color.parseColor("#ffe0e0e0")));
        emptyView = (TextView) rootView.findViewById(R.id.empty_layout);
    }

    private void setupRefresh() {
        // BOTH enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
        // onPullUpToRefresh, on the same list.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
    }

    private void setupAdapter() {
        recyclerView = pullToRefresh.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UnlockRecordAdapter(getActivity(), new ArrayList<UnlockRecordInfo>());
        recyclerView.setAdapter(adapter);
        setupTouchBlock();
    }

    /**
     * Ends whichever request finished: hides the progress dialog from startLoading, releases the
     * touch block and stops the pull indicator.
     */
    protected void finishRefresh() {
        dissmissProgressDialog();
        isLoading = false;
        pullToRefresh.onRefreshComplete();
    }

    private void setupTitle() {
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_unlock_record_title);
        title.setOnTitleClickListener(this);
    }

    /**
     * Only the first load shows a progress dialog; later pulls rely on the pull indicator.
     */
    private void startLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        refreshRecords();
    }

    @Override
    public void onCommonTitleClick(int url) {
        switch (url) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore();
    }

    private void refreshRecords() {
        if (refreshCallback != null) {
            refreshCallback.cancle();
            refreshCallback = null;
        }
        refreshCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleRefreshResult(msg);
            }
        };
        isLoading = true;
        // -1L requests the first page, and a successful result replaces the list.
        ProviderManager.getDeviceProvider().getUnlockRecords(channelInfo.getDeviceSnCode(), -1L, refreshCallback);
    }

    private void handleRefreshResult(Message msg) {
        if (isAdded()) {
            if (getActivity() == null) {
                return;
            } else {
                // Success needs both what == 1 and arg1 == 0. A null or empty list only shows the
                // empty view; the adapter keeps whatever records it already held.
                if (msg.what == 1 && msg.arg1 == 0) {
                    List<UnlockRecordInfo> unlockRecordInfoList = (List<UnlockRecordInfo>) msg.obj;
                    if (unlockRecordInfoList != null && unlockRecordInfoList.size() != 0) {
                        setRecords(unlockRecordInfoList);
                        hideEmptyView();
                    } else {
                        showEmptyView();
                    }
                } else {
                    // On failure a non-empty list stays visible with the empty view hidden; an
                    // empty list shows the empty view.
                    toast(ErrorMessages.getDefaultMessage(msg.arg1));
                    if (adapter == null || adapter.getItemCount() == 0) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                }
            }
            finishRefresh();
        }
    }

    private void loadMore() {
        if (loadMoreCallback != null) {
            loadMoreCallback.cancle();
            loadMoreCallback = null;
        }
        loadMoreCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleLoadMoreResult(msg);
            }
        };
        isLoading = true;
        ProviderManager.getDeviceProvider().getUnlockRecords(channelInfo.getDeviceSnCode(), adapter.getLastRecordId(), loadMoreCallback);
    }

    private void handleLoadMoreResult(Message msg) {
        if (isAdded()) {
            if (getActivity() == null) {
                return;
            } else {
                if (msg.what == 1 && msg.arg1 == 0) {
                    List<UnlockRecordInfo> unlockRecordInfoList = (List<UnlockRecordInfo>) msg.obj;
                    // An empty page shows a "no more" toast and leaves the list unchanged.
                    // Load-more errors show no toast; the empty view appears only when the list
                    // has no items.
                    if (unlockRecordInfoList.isEmpty()) {
                        toast(R.string.device_manager_no_more);
                    } else {
                        addRecords(unlockRecordInfoList);
                        hideEmptyView();
                    }
                } else {
                    if (adapter == null || adapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                }
            }
            finishRefresh();
        }
    }

    private void setRecords(List<UnlockRecordInfo> unlockRecordInfoList) {
        adapter.setRecords(unlockRecordInfoList);
        adapter.notifyDataSetChanged();
    }

    private void addRecords(List<UnlockRecordInfo> unlockRecordInfoList) {
        adapter.addRecords(unlockRecordInfoList);
        adapter.notifyDataSetChanged();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_defaultpage_nokeys, 0, 0);
        emptyView.setText(R.string.device_manager_unlock_record_no_keys_tip);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }


    // swallow touches on the list while a request is running
    private void setupTouchBlock() {
        // Returning isLoading consumes every touch on the pull-to-refresh view while a request is
        // pending, so no second pull starts until finishRefresh runs.
        pullToRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isLoading;
            }
        });
    }
}
