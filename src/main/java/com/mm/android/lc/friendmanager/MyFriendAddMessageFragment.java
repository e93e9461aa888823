/*
 * Shows pending friend-add requests in a pull-to-refresh list and lets the user accept or delete
 * each one. Once the view exists it registers on the "FRIEND_LIST_CHANGE" event engine, sets up
 * the title and list, and loads pending requests; pulling from the end fetches all requests and
 * appends them. Accept and delete call FriendManager2 asynchronously, then look the row up again
 * by id to update or remove it, showing the empty page when no rows remain. Flags set along the
 * way make onDestroy post refresh events on the same engine so its listeners can reload.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.friend.AddFriendMessage;
import com.android.business.friend.FriendManager2;
import com.android.business.util2.AppPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to AddFriendAdapter as both the accept listener and the swipe-child listener, so
 * row buttons call back into onAccept and onItemChildClick.
 */
public class MyFriendAddMessageFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        AddFriendAdapter.AcceptListener, SwipeItemAdapter.OnItemChildClickListener, CommonTitle.CommonTitleListener {

    PullToRefreshListView pullToRefreshList;
    CommonTitle titleBar;
    LinearLayout noMessageLayout;
    TextView errorTipText;
    ImageView errorTipIcon;

    private ListView listView;
    private AddFriendAdapter adapter;

    private EventEngine eventEngine;
    /**
     * Set only after a successful accept; makes onDestroy post event_friend_list_refresh.
     */
    private boolean friendListDirty = false;
    /**
     * Set when a friend-change broadcast carries an add message; makes onDestroy post
     * event_new_friend_refresh.
     */
    private boolean newFriendDirty = false;
    /**
     * Only the first loadMessages shows and dismisses the progress dialog; reloads from events or
     * broadcasts run without it.
     */
    private boolean firstLoad = true;

    public MyFriendAddMessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_friend_add_message, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        pullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.add_message_list);
        titleBar = (CommonTitle) contentView.findViewById(R.id.title);
        noMessageLayout = (LinearLayout) contentView.findViewById(R.id.no_message_layout);
        errorTipText = (TextView) contentView.findViewById(R.id.error_tip_tv);
        errorTipIcon = (ImageView) contentView.findViewById(R.id.error_tip_iv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppPrefs.clearFriendAddTip();
        // The refresh events are posted before the handler is unregistered.
        if (friendListDirty) {
            Event mEvent = Event.obtain(R.id.event_friend_list_refresh);
            eventEngine.post(mEvent);
        }
        if (newFriendDirty) {
            Event mEvent = Event.obtain(R.id.event_new_friend_refresh);
            eventEngine.post(mEvent);
        }
        if (eventEngine != null) {
            eventEngine.unregister(eventHandler);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posts from onDestroy go to this same engine, and this handler reloads the list when
        // event_friend_list_refresh arrives on it.
        eventEngine = EventEngine.getEventEngine("FRIEND_LIST_CHANGE");
        eventEngine.register(eventHandler);
        AppPrefs.clearFriendAddTip();
        initTitle();
    }

    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            // Any other event id is ignored.
            switch (event.getEventId()) {
                case R.id.event_friend_list_refresh:
                    loadMessages();
                    break;
            }
        }
    };

    /**
     * Each view is null-checked, and the icon is the no-network image whatever the error; rows
     * already in the list are left in place.
     */
    private void showErrorTip(int string) {
        if (noMessageLayout != null) {
            noMessageLayout.setVisibility(View.VISIBLE);
        }

        if (errorTipText != null) {
            errorTipText.setText(string);
        }

        if (errorTipIcon != null) {
            errorTipIcon.setBackgroundResource(R.drawable.common_defaultpage_nonetwork);
        }
    }

    /**
     * Shown after a load returns no rows, or after a delete or accept failure empties the list.
     */
    private void showNoMessage() {
        noMessageLayout.setVisibility(View.VISIBLE);
        titleBar.setTitleEnabled(false, 2);
        errorTipText.setText(R.string.friend_add_message_no_message_tip);
        errorTipIcon.setBackgroundResource(R.drawable.mesage_icon_nomessage);
    }

    private void initTitle() {
        titleBar.initTitleView(R.drawable.common_title_back, 0, R.string.friend_add_message_friend);
        titleBar.setOnTitleClickListener(this);
        initList();
    }

    private void initList() {
        pullToRefreshList.setPullToRefreshOverScrollEnabled(false);
        listView = pullToRefreshList.getRefreshableView();
        listView.setCacheColorHint(0x00000000);
        pullToRefreshList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.mobile_common_pull_down_to_refresh));
        pullToRefreshList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.mobile_common_data_loading));
        pullToRefreshList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.mobile_common_release_to_refresh));
        pullToRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.mobile_common_release_to_load));
        pullToRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.mobile_common_release_to_load));
        pullToRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.mobile_common_data_loading_more));
        pullToRefreshList.setOnRefreshListener(this);

        listView.setOnItemClickListener(this);

        // Only pulling from the end is enabled, so the end labels set above are the ones seen, and
        // each pull calls onRefresh, which fetches all requests.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Installs an empty adapter before any response, so later loads go through replaceItems
        // rather than constructing a new adapter.
        setAdapterData(new ArrayList<AddFriendMessage>());
        loadMessages();
    }

    private void loadMessages() {
        if (firstLoad) {
            showProgressDialog(R.layout.common_progressdialog_layout);
        }
        // On success what is 1 and obj is the request list; otherwise arg1 is an error code mapped
        // to a string for both the toast and the error page.
        FriendManager2.getInstance().getPendingRequests(new BusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                // The response can arrive after the fragment is detached, when getActivity and
                // view updates are no longer usable.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                if (firstLoad) {
                    dissmissProgressDialog();
                    firstLoad = false;
                }

                if (message.what == 1) {
                    List<AddFriendMessage> messages = (List<AddFriendMessage>) message.obj;
                    onMessagesLoaded(messages);
                } else {
                    toast(ErrorMessages.getErrorResId(message.arg1));
                    showErrorTip(ErrorMessages.getErrorResId(message.arg1));
                }
            }
        });
    }

    /**
     * Replaces all rows, so a reload discards rows appended by earlier pulls.
     */
    protected void onMessagesLoaded(List<AddFriendMessage> messages) {
        if (messages.isEmpty()) {
            showNoMessage();
        } else {
            noMessageLayout.setVisibility(View.GONE);
        }
        setAdapterData(messages);
    }

    /**
     * The first call, from initList, creates the adapter; every later call swaps its items.
     */
    private void setAdapterData(List<AddFriendMessage> list) {
        if (adapter == null) {
            adapter = new AddFriendAdapter(R.layout.item_add_message, list, getActivity(), this, this);
            listView.setAdapter(adapter);
        } else {
            adapter.replaceItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void appendAdapterData(List<AddFriendMessage> list) {
        // Callers pass only non-empty lists, so the empty page is hidden here.
        noMessageLayout.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new AddFriendAdapter(R.layout.item_add_message, list, getActivity(), this, this);
            listView.setAdapter(adapter);
        } else {
            adapter.addItems(list);
            adapter.notifyDataSetChanged();
        }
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
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Closes any swiped-open row before the data changes under it.
        if (adapter != null) {
            adapter.closeOpenItem();
        }
        loadMoreMessages();
    }

    private void loadMoreMessages() {
        FriendManager2.getInstance().getAllRequests(new BusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                // Stops the footer spinner before checking the result, so it stops on both success
                // and failure.
                pullToRefreshList.onRefreshComplete();

                if (message.what == 1) {
                    List<AddFriendMessage> messages = (List<AddFriendMessage>) message.obj;
                    if (messages.size() > 0) {
                        appendAdapterData(messages);
                    } else {
                        // An empty result keeps the current rows and only shows a toast.
                        toast(R.string.friend_add_no_more);
                    }
                } else {
                    toast(ErrorMessages.getErrorResId(message.arg1));
                    showErrorTip(ErrorMessages.getErrorResId(message.arg1));
                }
            }
        });
    }

    @Override
    public void onItemChildClick(int groupPosition, int childPosition, int position) {
        // position indexes the adapter's current items; the id read here is what the response
        // handler later matches on.
        deleteMessage(adapter.getItems().get(position).getId(), position);
    }

    /**
     * position is the row index when the request is sent. When the response arrives, the row whose
     * id matches is the one removed, wherever it now sits.
     */
    private void deleteMessage(final long id, final int position) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager2.getInstance().removeFriend(id, new BusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                dissmissProgressDialog();
                if (message.what == 1) {
                    // obj is a Boolean; false leaves the list unchanged and shows nothing.
                    if ((Boolean) message.obj) {
                        adapter.getItems().remove(findMessage(id));
                        adapter.notifyDataSetChanged();
                        if (adapter.getItems().isEmpty()) {
                            showNoMessage();
                        }
                    }
                } else {
                    toast(ErrorMessages.getErrorResId(message.arg1));
                }
            }
        });
    }

    @Override
    public void onAccept(final long id, final int position) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager2.getInstance().checkFriend(id, new BusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                dissmissProgressDialog();
                if (message.what == 1) {
                    if ((Boolean) message.obj) {
                        AddFriendMessage friendMessage = findMessage(id);
                        if (friendMessage != null) {
                            friendMessage.setStatus(AddFriendMessage.Status.accept);
                        }
                        adapter.notifyDataSetChanged();
                        // Records that the friend list changed so onDestroy asks its listeners to
                        // reload.
                        friendListDirty = true;
                    }
                } else {
                    toast(ErrorMessages.getErrorResId(message.arg1));
                    AddFriendMessage friendMessage = findMessage(id);
                    if (friendMessage != null) {
                        // For these specific codes the local request status and row are brought in
                        // line after the toast: 9005 and 9009 mark it accepted, 9010 refused, and
                        // 9008 removes it from the manager and the list; any other code only
                        // toasts.
                        if (message.arg1 == 9005 || message.arg1 == 9009) {
                            FriendManager2.getInstance().updateRequestStatus(id, AddFriendMessage.Status.accept);
                            friendMessage.setStatus(AddFriendMessage.Status.accept);
                        } else if (message.arg1 == 9010) {
                            FriendManager2.getInstance().updateRequestStatus(id, AddFriendMessage.Status.refuse);
                            friendMessage.setStatus(AddFriendMessage.Status.refuse);
                        } else if (message.arg1 == 9008) {
                            FriendManager2.getInstance().removeRequest(id);
                            adapter.getItems().remove(friendMessage);
                        }
                        adapter.notifyDataSetChanged();
                        if (adapter.getItems().isEmpty()) {
                            showNoMessage();
                        }
                    }
                }
            }
        });
    }

    /**
     * The row of the request with this id, wherever a reload has put it; null once it is gone.
     */
    private AddFriendMessage findMessage(long id) {
        // Linear scan over the adapter's items, which are typed Object and cast on each step.
        for (Object item : adapter.getItems()) {
            if (((AddFriendMessage) item).getId() == id) {
                return (AddFriendMessage) item;
            }
        }
        return null;
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter mFilter = new IntentFilter();
        // The only broadcast action this fragment handles in onReceive.
        mFilter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        return mFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Reloads only when AppPrefs.isFriendAddMessage accepts the intent, and marks the
        // new-friend list for refresh at teardown.
        if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction()) && AppPrefs.isFriendAddMessage(intent)) {
            loadMessages();
            newFriendDirty = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row only closes any swiped-open row; it opens nothing.
        if (adapter != null) {
            adapter.closeOpenItem();
        }
    }
}
