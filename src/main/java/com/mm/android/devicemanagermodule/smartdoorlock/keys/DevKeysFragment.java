/*
 * Displays the device's keys as a fully expanded list and forwards user actions to the presenter,
 * which calls back through the View2 methods. setPresenter must run before the view is created,
 * because onViewCreated starts the presenter. Results from the key editor come back through
 * onActivityResult and are passed on, so the list updates without reloading. The list, the empty
 * message and the refresh link share the screen: success shows the list or an empty message, and
 * failure shows a failure message with the refresh link.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.smartdoorlock.SecretKeyEditActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 密钥列表Fragment
 *
 */

public class DevKeysFragment extends BaseFragment
        implements View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, DevKeysContract.View2, CommonTitle.OnTitleClickListener{

    private static final String TAG = "28140-" + DevKeysFragment.class.getSimpleName();

    public CommonTitle titleBar;
    public PullToRefreshExpandableListView keysListView;
    private ExpandableListView listView;
    public TextView emptyView;
    private TextView refreshView;

    private DevKeysAdapter adapter;

    private DevKeysContract.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before the title and list are set up, because both read the bound
        // fields.
        View rootFragment = inflater.inflate(R.layout.fragment_dev_keys,container,false);
        bindViews(rootFragment);
        initTitle();
        initList();
        return rootFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    private void bindViews(View root) {
        titleBar = (CommonTitle) root.findViewById(R.id.title);
        keysListView = (PullToRefreshExpandableListView) root.findViewById(R.id.keys_listview);
        emptyView = (TextView) root.findViewById(R.id.keys_null);
        refreshView = (TextView) root.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the refresh link is registered with this listener, in bindViews.
        if (id == R.id.tv_refresh) {
            reload();
        }
    }

    private void initList() {

        listView = keysListView.getRefreshableView();
        // Pulling is disabled, so the refresh link is the user's way to reload.
        keysListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);

        // The adapter gets its own empty list; showKeys later copies the presenter's groups into
        // it.
        adapter = new DevKeysAdapter(getActivity(), new ArrayList<KeyGroup>());

        listView.setAdapter(adapter);

    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.device_manager_dev_keys);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch ((id)) {
            // left (back) button
            case 0:{
                // getActivity can be null once the fragment is detached, so finishing is guarded.
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        presenter.onItemClick(groupPosition, childPosition);
        // Returning true marks the click as handled by the presenter.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consuming every group click stops groups from collapsing, which keeps the list fully
        // expanded.
        return true;
    }

    public void reload(){
        presenter.refresh();
    }

    @Override
    public void showError() {
        // Failure replaces the list with the failure message, its icon and the refresh link.
        keysListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.device_manager_dev_keys_failed);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.buy_pic_fail,0,0);
        refreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before touching views from an asynchronous callback.
        return getActivity() != null && isAdded();
    }

    @Override
    public void showToast(int errorCode) {
        // The error code is mapped to a localized message using the activity context.
        toast(ErrorMessages.getMessage(errorCode, getActivity()));
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void hideLoading() {
        dissmissProgressDialog();
    }

    @Override
    public void openKeyEditor(String deviceUuid, DevKeyInfo keyInfo) {
        SecretKeyEditActivity.launch(this, deviceUuid, keyInfo);
    }

    @Override
    public void showEmpty(boolean isEmpty) {

        // Any result hides the refresh link left by an earlier error.
        refreshView.setVisibility(View.GONE);

        if(isEmpty){
            keysListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.home_defaultpage_nokeys,0,0);
            emptyView.setText(R.string.device_manager_keys_null);
        }else{
            keysListView.setVisibility(View.VISIBLE);
            // Hides the empty view if an earlier error or empty message showed it.
            if(emptyView.getVisibility() != View.GONE){
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showKeys(List<KeyGroup> groups) {
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
        // ExpandableListView groups start collapsed, so each one is expanded again after every
        // update.
        expandAllGroups();
    }

    private void expandAllGroups() {
        int groupCount = adapter.getGroupCount();
        for(int i=0; i< groupCount; ++i){
            listView.expandGroup(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1 is handled; the intent carries the edited key and
        // a delete flag, which the presenter applies to its local list.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 1){
                DevKeyInfo keyInfo = (DevKeyInfo) data.getSerializableExtra("DEV_KEYS_KEY_INFO");
                boolean isDelete = data.getBooleanExtra("DEV_KEYS_IS_DELETE", false);
                presenter.onKeyResult(keyInfo, isDelete);
            }
        }
    }

    public void setPresenter(DevKeysContract.Presenter presenter){
        this.presenter = presenter;
    }
}
