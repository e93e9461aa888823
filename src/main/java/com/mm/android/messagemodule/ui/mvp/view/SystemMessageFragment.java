/*
 * Shows the system message list inside the base fragment's pull-to-refresh list. A pull down asks
 * the presenter for the first page via showMessage, and a pull up asks for more via showTitle.
 * Each result arrives in onDataLoaded, which swaps in the whole list. After every handled message,
 * the first item's id is stored as the last seen system message, and a tap opens DetailActivity
 * with that message.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.SystemMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表: the system messages, newest first; pull down reloads, pull up adds a page, a tap
 * opens the message's detail.
 */
public class SystemMessageFragment<E extends AlarmMessageContract.AlarmBasePresenter> extends BaseMessageFragment<E, UniSystemMessageInfo> implements AdapterView.OnItemClickListener {

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested as soon as the view exists, without waiting for a pull.
        onPullRefresh();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        refreshView.getRefreshableView().setOnItemClickListener(this);
        refreshView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        refreshView.getRefreshableView().setDividerHeight(1);
    }

    @Override
    public void handleMessage(Message msg) {
        // The base class handles the message first, so the saved id reflects whatever the list
        // shows after that.
        super.handleMessage(msg);
        // The newest listed message counts as seen.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) return;
        MessageUtils.saveTime(UniMessageInfo.MsgType.SystemMessage.name(), adapter.getItems().get(0).getId(),
                ProviderFactory.getAPPProvider().getAppContext());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header row makes positions one ahead of the adapter's.
        UniSystemMessageInfo info = adapter.getItem(position - 1);
        if (info == null) return;
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // The detail screen gets this flag and the message under KEY_MESSAGE_INFO; putExtra needs
        // the message to be Serializable or Parcelable.
        intent.putExtra("system_message_detail", true);
        intent.putExtra(SystemMessageContentFragment.systemMessageInfoKey, info);
        startActivity(intent);
    }

    @Override
    protected SwipeItemAdapter<UniSystemMessageInfo> createAdapter(ArrayList<UniSystemMessageInfo> list) {
        return new SystemMessageAdapter(R.layout.message_module_listitem_sys_msg, list, getActivity());
    }

    @Override
    protected void onDataLoaded(Object object) {
        // Replacing rather than appending means a load-more result must already hold the earlier
        // pages; a non-list object throws ClassCastException here.
        adapter.replaceItems((List<UniSystemMessageInfo>) object);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPullRefresh() {
        // The simple class name tells the presenter which list is asking.
        mPresenter.showMessage(getClass().getSimpleName());
    }

    @Override
    protected void onPullLoadMore() {
        mPresenter.showTitle(getClass().getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
