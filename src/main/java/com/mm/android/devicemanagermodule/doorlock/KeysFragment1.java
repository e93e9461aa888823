/*
 * Shows a device's door keys as a grouped list that stays fully expanded, and passes user actions
 * to a KeyListContract presenter. The presenter calls back through the KeysView methods to show
 * loading, keys, empty or error states. setPresenter must run before the view is created, because
 * onViewCreated starts the presenter; KeysActivity does this. Tapping a key asks the presenter to
 * open it, and the presenter may return an Intent to startRenameActivity; a renamed KeyInfo that
 * comes back under request code 1 goes to presenter.updateKeyInfo.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.business.doorkey.KeyInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.adapter.KeyListAdapter;
import com.mm.android.devicemanagermodule.doorlock.contract.KeyListContract;
import com.mm.android.devicemanagermodule.doorlock.entity.DoorKeyList;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class KeysFragment1 extends BaseFragment
        implements View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, KeyListContract.KeysView, CommonTitle.CommonTitleListener {

    private static final String TAG = "28140-" + KeysFragment1.class.getSimpleName();

    /**
     * Set from outside through setPresenter, and null until then.
     */
    private KeyListContract.KeysActions presenter;
    public CommonTitle titleBar;
    public PullToRefreshExpandableListView keysListView;
    public View nullView;
    public View failedView;

    private ExpandableListView listView;
    private KeyListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_keys, container, false);
        bindViews(rootView);
        setupTitle();
        setupListView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    private void bindViews(View rootView) {
        titleBar = (CommonTitle) rootView.findViewById(R.id.title);
        keysListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.keys_listview);
        nullView = rootView.findViewById(R.id.keys_null);
        failedView = rootView.findViewById(R.id.ll_failed);
        // The failure view also acts as a retry button; tapping it asks the presenter to refresh.
        failedView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_failed) {
            retry();
        }
    }

    private void setupListView() {
        listView = keysListView.getRefreshableView();

        // Pull-to-refresh is turned off, so the list reloads only through a tap on the failure
        // view.
        keysListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);

        // The adapter starts with an empty list; showKeys fills it once the presenter has data.
        adapter = new KeyListAdapter(getActivity(), new ArrayList<DoorKeyList>());
        listView.setAdapter(adapter);
    }

    private void setupTitle() {
        titleBar.setTitleConfig(
                R.drawable.common_title_back,
                0,
                R.string.dev_manager_detail_keys
        );
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int type) {
        switch (type) {
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(
            ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        presenter.openKeyDetail(groupPosition, childPosition);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consuming every group click stops the list from collapsing or expanding groups, so the
        // groups opened by expandAllGroups stay open.
        return true;
    }

    public void retry() {
        presenter.refresh();
    }

    @Override
    public void showError() {
        // Hides both the list and the empty view, so only the failure view with its retry tap is
        // left.
        keysListView.setVisibility(View.GONE);
        nullView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip view updates once the fragment has left its activity, for
        // example when a load finishes after the page has closed.
        return getActivity() != null && isAdded();
    }

    @Override
    public void showErrorCode(int errorCode) {
        toast(ErrorMessages.getErrorMessage(errorCode, getActivity()));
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
    public void startRenameActivity(Intent i) {
        i.setClass(getActivity(), RenameKeysActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(i, 1);
    }

    @Override
    public void showEmpty(boolean show) {
        // Moving to the empty state or the loaded state always clears an earlier failure view.
        failedView.setVisibility(View.GONE);
        if (show) {
            keysListView.setVisibility(View.GONE);
            nullView.setVisibility(View.VISIBLE);
        } else {
            keysListView.setVisibility(View.VISIBLE);
            if (nullView.getVisibility() != View.GONE) {
                nullView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showKeys(List<DoorKeyList> list) {
        adapter.setGroups(list);
        adapter.notifyDataSetChanged();
        // Expands every group on each update; together with onGroupClick, this keeps the whole
        // list open.
        expandAllGroups();
    }

    private void expandAllGroups() {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RenameKeysFragment1 returns RESULT_OK with the updated KeyInfo under KEYS_KEY_INFO only
        // after a successful save. A rename the user backs out of returns without RESULT_OK and is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                KeyInfo info = (KeyInfo) data.getSerializableExtra("KEYS_KEY_INFO");
                presenter.updateKeyInfo(info);
            }
        }
    }

    public void setPresenter(KeyListContract.KeysActions presenter) {
        this.presenter = presenter;
    }
}
