/*
 * Shows personal push messages in a pull-to-refresh list and keeps a "new messages" banner in step
 * with incoming events. The views are built through initView, and onViewCreated then asks the
 * presenter for the first page. Pull-down resets the banner and reloads, while pull-up asks for
 * more. Each loaded page replaces the adapter contents in onDataLoaded, and handleMessage records
 * the id of the first listed item. newMessageCount is shared by the event handler, the banner
 * clicks and the refresh path.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.SystemPushMessageAdapter;
import com.mm.android.messagemodule.ui.mvp.contract.AlarmMessageContract;
import com.mm.android.messagemodule.utils.MessageUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人消息列表
 */
public class PersonalMessageFragment<E extends AlarmMessageContract.AlarmBasePresenter> extends BaseMessageFragment<E, UniUserPushMessageInfo> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Number of new-message events seen since the last reset; it is written into the banner text
     * by updateNewMessageView.
     */
    protected int newMessageCount;
    protected TextView newMessageNumView;
    protected View newMessageLayout;

    protected void initView(View rootView) {
        initViews(rootView);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Events are counted only while the fragment is visible, so messages that arrive while it
        // is hidden never raise the banner count.
        if (isVisible() && event instanceof DataMessageEvent
                && "event_message_new_personal_message".equals(event.getEventType())) {
            increaseNewMessageCount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts here, once super has finished and the views from initViews exist.
        requestMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        setupListView(rootView);
        bindViews(rootView);
    }

    protected void setupListView(View rootView) {
        ListView refreshableView = refreshView.getRefreshableView();
        refreshableView.setCacheColorHint(0);
        refreshableView.setDivider(new ColorDrawable());
        refreshableView.setOnItemClickListener(this);
        refreshableView.setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        refreshableView.setDividerHeight(1);

    }

    protected void bindViews(View rootView) {
        newMessageNumView = (TextView) rootView.findViewById(R.id.unknow_message_num);
        newMessageLayout = rootView.findViewById(R.id.unknow_new_layout);
        View dissmiss = rootView.findViewById(R.id.dissmiss);
        dissmiss.setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }


    protected void requestMessages() {
        // Passes the runtime class's simple name, so a subclass is identified by its own name
        // rather than this class's.
        mPresenter.showMessage(getClass().getSimpleName());
    }

    protected void requestMoreMessages() {
        mPresenter.showTitle(getClass().getSimpleName());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // With no adapter or an empty list there is no id to record, so nothing is saved.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0) return;
        UniUserPushMessageInfo messageInfo = adapter.getItems().get(0);
        // The id of the first item in the list is saved under the personal-message type name,
        // using the app context from the provider.
        MessageUtils.saveTime(UniMessageInfo.MsgType.UserPushMessage.name(), messageInfo.getId(), ProviderFactory.getAPPProvider().getAppContext());
    }

    protected void resetNewMessageCount() {
        // Hides the banner, then zeroes the count so the next event starts again at one.
        updateNewMessageView(View.GONE);
        newMessageCount = 0;
    }

    protected void increaseNewMessageCount() {
        // The count rises even when updateNewMessageView returns early, so a later update still
        // shows the full total.
        newMessageCount += 1;
        updateNewMessageView(View.VISIBLE);
    }

    protected void updateNewMessageView(int newPersonMessageV) {
        // No UI work once the host activity is gone or finishing; getString needs the fragment to
        // be attached.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (newMessageNumView != null) {
            newMessageNumView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        }
        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(newPersonMessageV);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position minus one indexes the adapter, so tapping row 1 opens item 0; a null
        // item is ignored.
        UniUserPushMessageInfo userPushMessageInfo = adapter.getItem(position - 1);
        if (userPushMessageInfo == null) return;
        // Messages without a URL open the native detail screen; messages with a URL go straight to
        // a web page together with their template parameter.
        if (TextUtils.isEmpty(userPushMessageInfo.getUrl())) {
            openDetail(userPushMessageInfo);
        } else {
            ProviderFactory.getAPPProvider().openWebPage(userPushMessageInfo.getUrl(), userPushMessageInfo.getTemplateParam());
        }
    }

    private void openDetail(UniUserPushMessageInfo userPushMessageInfo) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DetailActivity.class);
        intent.putExtra("personal_message_detail", true);
        // The message travels as an intent extra under the key defined by
        // PersonalMessageContentFragment, next to the personal-detail flag.
        intent.putExtra(PersonalMessageContentFragment.messageInfoKey, userPushMessageInfo);
        startActivity(intent);

    }

    @Override
    protected void onPullRefresh() {
        // Pull-down clears the banner first, then requests the first page again.
        resetNewMessageCount();
        requestMessages();
    }

    @Override
    protected void onPullLoadMore() {
        requestMoreMessages();
    }

    @Override
    protected SwipeItemAdapter<UniUserPushMessageInfo> createAdapter(ArrayList<UniUserPushMessageInfo> dataList) {
        return new SystemPushMessageAdapter(R.layout.message_module_listitem_sys_msg, dataList, getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_module_fragment_personal_message;
    }

    @Override
    protected void onDataLoaded(Object obj) {
        // The whole list is replaced, not appended to.
        adapter.replaceItems((List<UniUserPushMessageInfo>) obj);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.unknow_new_layout) {
            // Tapping the banner clears the count, calls reloadList and then onPullRefresh, which
            // clears the count again and requests the first page.
            resetNewMessageCount();
            reloadList();
            onPullRefresh();
        } else if (viewId == R.id.dissmiss) {
            // Dismiss only hides the banner and keeps the count, so if two unread messages are
            // dismissed, the next event shows 3.
            newMessageLayout.setVisibility(View.GONE);
        }

    }

}
