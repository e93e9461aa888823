/*
 * Shows the user's list of device-unbind applications and lets them start a new one or open one
 * for details. onCreateView sets up the views, title and RecyclerView, then loadApplyList fetches
 * the list through DeviceManager behind a progress dialog. The callback shows one of the data,
 * empty or error layouts. The same load runs again on the refresh button, on a RESULT_OK return
 * from the add screen, and on a "new unbind message" event. Leaving by the back arrow, the back
 * key or an item tap first stores the largest update time of applyInfos as the read time in
 * AppPrefs.
 */
package com.mm.android.lc.unbinddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.business.device.DeviceManager;
import com.android.business.entity.UnbindApplyInfo;
import com.android.business.util2.AppPrefs;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class UnbindApplyFragment extends BaseFragment implements View.OnClickListener, UnbindApplyAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Request code for the add-application screen; onActivityResult reloads only when a result
     * carries this code together with RESULT_OK.
     */
    private final int requestCode = 1000;
    public RecyclerView recyclerView;
    private UnbindApplyAdapter adapter;
    /**
     * List handed to the adapter at construction; getLatestUpdateTime and onItemClick read from
     * this field.
     */
    private List<UnbindApplyInfo> applyInfos = new ArrayList<>();

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DataMessageEvent) {
            // Event codes are compared ignoring case, and a matching event reloads the whole list
            // rather than updating a single row.
            if ("event_message_new_unbind_message".equalsIgnoreCase(event.getCode())) {
                loadApplyList();
            }
        }
    }
    public CommonTitle titleBar;
    public LinearLayout dataLayout, emptyLayout, errorLayout;
    private View refreshView, emptyButton, applyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_unbind_device, container, false);
        initViews(mView);
        initTitle();
        initRecyclerView();
        // The first load starts here, after initRecyclerView has created the adapter that the load
        // callback fills.
        loadApplyList();
        return mView;
    }

    private void initViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.unbind_record_list);
        titleBar = (CommonTitle) v.findViewById(R.id.title);
        dataLayout = (LinearLayout) v.findViewById(R.id.data_layout);
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
        errorLayout = (LinearLayout) v.findViewById(R.id.error_layout);
        refreshView = v.findViewById(R.id.tv_refresh);
        emptyButton = v.findViewById(R.id.unbind_apply_empty_btn);
        applyButton = v.findViewById(R.id.unbind_apply_btn);
        recyclerView.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_unbind_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void loadApplyList() {
        // The callback dismisses this dialog on both success and failure, unless the fragment is
        // already detached by then.
        showProgressDialog(R.layout.common_progressdialog_layout);
        DeviceManager.getInstance().getUnbindApplies(new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left its activity; the callback
                // returns early so views and getActivity() are not used then.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                dissmissProgressDialog();
                // what == 1 means success with the list in obj; any other value is a failure whose
                // error code in arg1 becomes a toast.
                if (msg.what == 1) {
                    List<UnbindApplyInfo> applyInfoList = (List<UnbindApplyInfo>) msg.obj;
                    // A zero-size list shows the empty layout; a non-empty list shows the data
                    // layout and is handed to the adapter.
                    if (applyInfoList != null && applyInfoList.size() == 0) {
                        showEmptyLayout();
                    } else {
                        showDataLayout();
                        adapter.setApplyInfos(applyInfoList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showErrorLayout();
                    toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                }
            }
        });
    }

    @Override
    public void onResume() {
        // adapter is null until onCreateView has run, so it is checked before the rows are redrawn
        // on resume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Each of the three show methods makes one of the data, empty and error layouts visible and
     * hides the other two.
     */
    private void showDataLayout() {
        dataLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    public void onRefreshClick() {
        // Taps that UiUtils.isFastClick flags are ignored, here and in the other click handlers.
        if (UiUtils.isFastClick()) {
            return;
        }
        loadApplyList();
    }

    public void onEmptyButtonClick() {
        if (UiUtils.isFastClick()) {
            return;
        }
        // The empty-state button and the apply button both open the same add screen.
        startApplyActivity();
    }

    public void onApplyButtonClick() {
        if (UiUtils.isFastClick()) {
            return;
        }
        startApplyActivity();
    }

    private void startApplyActivity() {
        Intent unbindDevice = new Intent(getActivity(), UnbindApplyAddActivity.class);
        // Started for a result so that onActivityResult can reload the list when the add screen
        // returns RESULT_OK.
        startActivityForResult(unbindDevice, requestCode);

    }

    private void initRecyclerView() {
        // Vertical linear list; the adapter receives this fragment as its item click listener.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new UnbindApplyAdapter(applyInfos, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            case CommonTitle.ID_LEFT:
                // The newest update time is stored before the activity closes, as onBackPressed
                // and onItemClick also do.
                AppPrefs.setUnbindReadTime(getLatestUpdateTime());
                getActivity().finish();
                break;
        }
    }

    /**
     * Returns the largest getUpdateTime() over applyInfos, or 0 for an empty or null list. For
     * example, update times 1500 and 2000 give 2000.
     */
    private long getLatestUpdateTime() {
        long readTime = 0;
        if (applyInfos != null) {
            for (UnbindApplyInfo applyInfo : applyInfos) {
                readTime = Math.max(readTime, applyInfo.getUpdateTime());
            }
        }
        return readTime;
    }

    @Override
    public boolean onBackPressed() {
        AppPrefs.setUnbindReadTime(getLatestUpdateTime());
        // The read time is saved before the base class handles the back key, so it is recorded
        // whatever that call returns.
        return super.onBackPressed();
    }

    @Override
    public void onItemClick(View v, int position) {
        if (UiUtils.isFastClick()) {
            return;
        }
        AppPrefs.setUnbindReadTime(getLatestUpdateTime());
        Intent query = new Intent(getActivity(), UnbindApplyQueryActivity.class);
        // The tapped row's apply id and device id go to the query screen under the keys
        // UnbindApplyQueryFragment reads.
        query.putExtra(UnbindApplyQueryFragment.EXTRA_APPLY_ID, applyInfos.get(position).getApplyId());
        query.putExtra(UnbindApplyQueryFragment.EXTRA_DEVICE_NAME, applyInfos.get(position).getDeviceId());
        startActivity(query);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or a cancelled add screen, leave the list as it is.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            loadApplyList();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the refresh, empty-state and apply handlers; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_refresh:
                onRefreshClick();
                break;
            case R.id.unbind_apply_empty_btn:
                onEmptyButtonClick();
                break;
            case R.id.unbind_apply_btn:
                onApplyButtonClick();
                break;
        }
    }
}
