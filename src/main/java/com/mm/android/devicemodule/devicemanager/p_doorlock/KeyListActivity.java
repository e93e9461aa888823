/*
 * Shows a device's door-lock keys in an expandable list, grouped, with pull-to-refresh turned off.
 * initData passes the intent to the presenter and builds an empty adapter for the presenter's
 * channel. initView posts presenter.loadKeys after 100 ms. Loaded groups arrive through
 * showKeyGroups, which replaces the adapter's data and expands every group. Tapping a key opens
 * KeyEditActivity with request code 211, and the returned key and delete flag go to
 * presenter.updateKeyState.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.KeyExpandableAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.DevKeyGroupContract;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.devicemodule.devicemanager.presenter.DevKeyListPresenter;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class KeyListActivity<T extends DevKeyGroupContract.Presenter> extends BaseManagerFragmentActivity<T>
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        DevKeyGroupContract.View2, CommonTitle.CommonTitleListener {
    protected KeyExpandableAdapter adapter;
    protected PullToRefreshExpandableListView refreshListView;
    protected View emptyView;
    protected ExpandableListView listView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_key_list);
    }

    @Override
    protected void initView() {
        super.initView();
        emptyView = findViewById(R.id.key_list_empty);
        refreshListView = (PullToRefreshExpandableListView) findViewById(R.id.key_list);
        // With mode DISABLED the list offers no pull gesture; loading happens only through
        // presenter.loadKeys.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = refreshListView.getRefreshableView();
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setAdapter(adapter);
        // The 100 ms delay and the isActivityDestory check skip loading if the page has already
        // closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestory()) {
                    presenter.loadKeys();
                }
            }
        }, 100);
    }

    @Override
    public void initPresenter() {
        presenter = (T) new DevKeyListPresenter(this);
    }

    @Override
    protected void initData() {
        presenter.onNewIntent(getIntent());
        adapter = new KeyExpandableAdapter(this, new ArrayList<DevKeyGroupInfo>(), presenter.getChannel());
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
    public void showKeyGroups(List<DevKeyGroupInfo> keyGroups) {
        // After the data is replaced, every group is re-expanded, because new groups would
        // otherwise show collapsed.
        adapter.replaceGroups(keyGroups);
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    private void expandAllGroups() {
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            // emptyView is shown while loading is true and hidden otherwise.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void refreshList() {
        // refreshList closes this page instead of reloading the list.
        finish();
    }

    @Override
    protected View initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.key_list_title);
        // 0 is passed for the right text, so the title gets no right-side action.
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_keys_manager);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
        bundle.putSerializable("DEV_KEYS_KEY_INFO", presenter.getKeyAt(groupPosition, childPosition));
        Intent intent = new Intent(this, KeyEditActivity.class);
        intent.putExtras(bundle);
        // Request code 211 must match the check in onActivityResult for the edit result to be
        // applied.
        startActivityForResult(intent, 211);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the group click, so groups stay expanded and cannot be collapsed
        // by tapping.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 211) {
            // The extras are read only on RESULT_OK with request 211; a missing delete flag counts
            // as false.
            DevKeyInfo keyInfo = (DevKeyInfo) data.getSerializableExtra("DEV_KEYS_KEY_INFO");
            boolean delete = data.getBooleanExtra("DEV_KEYS_IS_DELETE", false);
            presenter.updateKeyState(keyInfo, delete);
        }
    }

    @Override
    public void showToastInfo(int resId) {
        // resId is passed to ErrorMessages.getMessage, and the returned text is shown as a toast.
        toast(ErrorMessages.getMessage(resId, this));
    }
}
