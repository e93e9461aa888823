/*
 * Lists the call records of a channel's device in a pull-to-refresh list. onCreate resolves the
 * channel from the CHANNEL_UUID argument or finishes the activity. onViewCreated wires the views
 * and starts the first load under a progress dialog. Pulling down reloads the first page into the
 * adapter; pulling up asks for records after the adapter's last record id and appends them. Each
 * path keeps its own handler. Both handlers end in onLoadFinished, which clears isRequesting, the
 * flag that the touch blocker uses to swallow touches during a load.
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
import com.mm.android.devicemanagermodule.smartdoorlock.adapter.CallRecordAdapter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hint: shows the door lock's call records.
 */

public class CallRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, CommonTitle.OnTitleClickListener {

    /**
     * Stays null when the argument is missing or the lookup fails; the activity is then finished
     * and onViewCreated skips all setup.
     */
    private ChannelInfo channelInfo;

    private View rootView;
    private CommonTitle titleBar;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private CallRecordAdapter adapter;

    private TextView emptyView;

    /**
     * Handlers kept separately for reload and load-more, so that starting one kind of request
     * cancels only the pending request of the same kind.
     */
    private BusinessHandler recordCallback;
    private BusinessHandler moreRecordCallback;

    /**
     * Set when a request starts and cleared in onLoadFinished; read by the touch listener from
     * bindTouchBlocker.
     */
    private boolean isRequesting;

    public static CallRecordFragment newInstance(Intent intent) {
        CallRecordFragment fragment = new CallRecordFragment();
        // The activity's extras, including CHANNEL_UUID, become the arguments that onCreate reads.
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (getArguments() != null && bundle.containsKey("CHANNEL_UUID")) {
            String channelKey = getArguments().getString("CHANNEL_UUID");
            try {
                channelInfo = ProviderManager.getChannelCacheProvider().findChannel(channelKey);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        // finish() does not stop this fragment's lifecycle, which is why onViewCreated checks
        // channelInfo again.
        if (channelInfo == null && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_unlock_record_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (channelInfo == null) {
            return;
        }
        initViews();
        initTitle();
        initRefresh();
        initList();
        initData();
    }

    private void initViews() {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        refreshLayout = (PullToRefreshRecyclerView) rootView.findViewById(R.id.recycle);
        // recyclerView is looked up here and again in initList; the decoration added here stays on
        // the same view.
        recyclerView = refreshLayout.getRefreshableView();

        recyclerView.addItemDecoration(new LineItemDecoration(Color.parseColor("#ffe0e0e0")));
        emptyView = (TextView) rootView.findViewById(R.id.empty_layout);
    }

    private void initRefresh() {
        // BOTH enables pull-down (reload) and pull-up (load more), which are routed to the two
        // refresh callbacks.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initList() {
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CallRecordAdapter(getActivity(), new ArrayList<CallRecordInfo>());
        recyclerView.setAdapter(adapter);
        bindTouchBlocker();
    }

    /**
     * Shared tail of both result handlers. It closes the initial progress dialog, unblocks touches
     * and stops the refresh animation.
     */
    protected void onLoadFinished() {
        dissmissProgressDialog();
        isRequesting = false;
        refreshLayout.onRefreshComplete();
    }

    private void initTitle() {
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_call_record_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void initData() {
        // The progress dialog opened here is closed by onLoadFinished when the first result
        // arrives.
        showProgressDialog(R.layout.common_progressdialog_layout);
        requestRecords();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestMoreRecords();
    }

    private void requestRecords() {
        if (recordCallback != null) {
            // The previous handler gets cancle() and is replaced, so only the newest handler is
            // kept in recordCallback.
            recordCallback.cancle();
            recordCallback = null;
        }

        recordCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleRecordsResult(msg);
            }
        };

        isRequesting = true;
        // Passes -1L where requestMoreRecords passes the adapter's last record id.
        ProviderManager.getDeviceProvider().queryCallRecords(channelInfo.getDeviceSnCode(), -1L, recordCallback);
    }

    private void handleRecordsResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // Success needs both what == 1 and arg1 == 0. An empty page only shows the tip and leaves
        // any rows already in the adapter. On failure the tip is shown only when the adapter has
        // no rows.
        if (msg.what == 1 && msg.arg1 == 0) {
            List<CallRecordInfo> records = (List<CallRecordInfo>) msg.obj;
            if (records == null || records.size() == 0) {
                showEmptyTip();
            } else {
                setRecords(records);
                hideEmptyTip();
            }

        } else {
            toast(ErrorMessages.getMessage(msg.arg1));
            if (adapter == null || adapter.getItemCount() == 0) {
                showEmptyTip();
            } else {
                hideEmptyTip();
            }
        }
        onLoadFinished();
    }

    private void requestMoreRecords() {
        if (moreRecordCallback != null) {
            moreRecordCallback.cancle();
            moreRecordCallback = null;
        }

        moreRecordCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                handleMoreRecordsResult(msg);
            }
        };

        isRequesting = true;
        // Needs the adapter from initList; the adapter's last record id marks where the next page
        // starts.
        ProviderManager.getDeviceProvider().queryCallRecords(channelInfo.getDeviceSnCode(), adapter.getLastRecordId(), moreRecordCallback);
    }

    private void handleMoreRecordsResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // An empty page toasts that there is no more and leaves the list and the empty tip as they
        // are. On failure the tip is shown only if the adapter is empty and is never hidden here.
        if (msg.what == 1 && msg.arg1 == 0) {
            List<CallRecordInfo> records = (List<CallRecordInfo>) msg.obj;
            if (records == null || records.isEmpty()) {
                toast(R.string.device_manager_no_more);
            } else {
                addRecords(records);
                hideEmptyTip();
            }

        } else {
            toast(ErrorMessages.getMessage(msg.arg1));
            if (adapter == null || adapter.getItemCount() == 0) {
                showEmptyTip();
            }
        }

        onLoadFinished();
    }

    private void setRecords(List<CallRecordInfo> records) {
        // Hands the whole first page to the adapter and redraws every row.
        adapter.setRecords(records);
        adapter.notifyDataSetChanged();
    }

    private void addRecords(List<CallRecordInfo> records) {
        // Passes the new page to the adapter's addRecords and redraws the whole list.
        adapter.addRecords(records);
        adapter.notifyDataSetChanged();
    }

    private void showEmptyTip() {
        emptyView.setVisibility(View.VISIBLE);
        // The icon and text are set on every show, so the empty view needs no set-up from the
        // layout.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_defaultpage_nocall, 0, 0);
        emptyView.setText(R.string.device_manager_no_call_record_tip);
    }

    private void hideEmptyTip() {
        emptyView.setVisibility(View.GONE);
    }

    // Swallows touches on the list while a request is running.
    private void bindTouchBlocker() {
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event before the layout's own touch handling, so no
                // new pull can start while a load is running; false lets it through.
                return isRequesting;
            }
        });
    }
}
