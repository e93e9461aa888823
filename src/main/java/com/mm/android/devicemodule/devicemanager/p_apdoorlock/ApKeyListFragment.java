/*
 * Lists a device's keys in groups inside an expandable list whose groups stay open, with separate
 * empty and failure views. The presenter drives the screen: initData hands it the activity intent
 * and then asks it to query keys. It answers through showApKeys, showEmptyView or
 * onQueryKeysFailed. Tapping a key asks the presenter to open its detail, and the presenter
 * returns an intent through handleApKeyIntent, which starts the rename screen. A successful rename
 * result comes back through onActivityResult to be saved.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.ApKeyListAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.contract.ApKeyContract;
import com.mm.android.devicemodule.devicemanager.entity.ApKeyGroup;
import com.mm.android.devicemodule.devicemanager.presenter.ApKeyPresenter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ApKeyListFragment<T extends ApKeyContract.Presenter> extends BaseManagerFragment<T> implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ApKeyContract.View2, CommonTitle.OnTitleClickListener {
    protected CommonTitle titleBar;
    protected PullToRefreshExpandableListView keysListView;
    protected ExpandableListView expandableListView;
    protected ApKeyListAdapter adapter;
    protected View keysNullView;

    protected View failedView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_ap_key_list, container, false);
        return contentView;
    }

    @Override
    protected void initView(View contentView) {
        keysListView = (PullToRefreshExpandableListView) contentView.findViewById(R.id.keys_listview);
        keysNullView = contentView.findViewById(R.id.keys_null);
        failedView = contentView.findViewById(R.id.ll_failed);
        failedView.setOnClickListener(this);

        expandableListView = keysListView.getRefreshableView();
        // Pull-to-refresh is switched off, so a reload can only start from the failure view.
        keysListView.setMode(PullToRefreshBase.Mode.DISABLED);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        // Starts with an empty group list that showApKeys later replaces.
        adapter = new ApKeyListAdapter(getActivity(), new ArrayList<ApKeyGroup>());
        expandableListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The intent reaches the presenter before the query is posted, so the query runs after the
        // presenter has seen it.
        mPresenter.onNewIntent(getActivity().getIntent());
        // 更新数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.queryApKeys();
            }
        }, 200);
    }

    @Override
    protected View initTitle(View contentView) {
        titleBar = (CommonTitle) contentView.findViewById(R.id.title);
        titleBar.setTitleResources(R.drawable.mobile_common_title_back, 0, R.string.device_manager_ap_keys_manager);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_failed) {
            retry();
        }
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
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        mPresenter.openKeyDetail(groupPosition, childPosition);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning true consumes group taps, so the list's default expand and collapse never runs
        // and the groups opened by expandAllGroups stay open.
        return true;
    }

    public void retry() {
        // Retries go through loadData, not queryApKeys, which is what initData uses.
        mPresenter.loadData();
    }

    @Override
    public void onQueryKeysFailed() {
        keysListView.setVisibility(View.GONE);
        keysNullView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQueryError(int count) {
        // The count argument is passed to ErrorMessages as the error code that picks the toast
        // text.
        toast(ErrorMessages.getErrorMessage(count, getActivity()));
    }

    @Override
    public void handleApKeyIntent(Intent intent) {
        // The presenter's intent keeps its extras and only gets its target set here; request code
        // 1 pairs with the check in onActivityResult.
        intent.setClass(getActivity(), ApKeyRenameActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void showEmptyView(boolean empty) {
        // Any result that reaches this method hides the failure view first.
        failedView.setVisibility(View.GONE);
        if (empty) {
            keysListView.setVisibility(View.GONE);
            keysNullView.setVisibility(View.VISIBLE);
        } else {
            keysListView.setVisibility(View.VISIBLE);
            if (keysNullView.getVisibility() != View.GONE) {
                keysNullView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showApKeys(List<ApKeyGroup> groups) {
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
        // Expansion follows notifyDataSetChanged so that the new group count is used.
        expandAllGroups();
    }

    private void expandAllGroups() {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && 1 == requestCode) {
            // The rename screen sets RESULT_OK only after a successful save and puts the updated
            // key under AP_KEY_INFO.
            ApKeyInfo keyInfo = (ApKeyInfo) data.getSerializableExtra("AP_KEY_INFO");
            mPresenter.saveApKey(keyInfo);
        }
    }

    @Override
    public void initPresenter() {
        // Whatever the type argument, the presenter created here is an ApKeyPresenter built around
        // this view.
        mPresenter = (T) new ApKeyPresenter(this);
    }
}
