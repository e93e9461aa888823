/*
 * Lets the user pick which friends a device channel or access point is shared with, within the
 * remaining share quota. The arguments supply the quota, the friends already selected and the
 * device ids. The friend list comes from FriendManager2 and is reloaded on a friend-list event or
 * a friend-change broadcast, and selections for friends no longer present are dropped.
 * FriendSelectAdapter reports selection counts through onCountChanged, which updates the header
 * counter and the next button. The next button hands the selection to
 * DeviceShareSelectPowerActivity, and a RESULT_OK from it closes this screen.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.friend.FriendInfo;
import com.android.business.friend.FriendManager2;
import com.android.business.util2.AppPrefs;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceShareSelectFriendFragment extends BaseFragment implements View.OnClickListener,FriendSelectAdapter.SelectCountListener, CommonTitle.OnTitleClickListener {
    
    CommonTitle titleBar;
    
    ListView friendListView;
    
    TextView nextButton;
    
    private TextView shareCountView;
    
    private int allowShareCount; // 可分享的总数
    
    private int leftShareCount; // 还剩的分享数量
    
    /**
     * Starts as the selection passed in the arguments and is handed to the adapter.
     * goToSelectPower replaces it with the adapter's current selection.
     */
    private List<ShareFriendInfo> selectedFriends = new ArrayList<ShareFriendInfo>();
    
    /**
     * Backing list given to the adapter at construction. loadFriends swaps in new items through
     * replaceItems.
     */
    private List<FriendInfo> friends = new ArrayList<FriendInfo>();
    
    private FriendSelectAdapter friendAdapter;
    
    private String channelId;
    
    private String deviceId;
    
    private String apId;
    
    private EventEngine eventEngine;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_share_friend, container, false);
        bindViews(view);
        return view;
    }
    
    private void bindViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        friendListView = (ListView) view.findViewById(R.id.my_friend_listview);
        nextButton = (TextView) view.findViewById(R.id.tv_share_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share_next) {
            goToSelectPower();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventEngine != null) {
            eventEngine.unregister(friendListListener);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. The arguments must be read before setupList builds the adapter and
        // the header count from them, and the adapter must exist before the loadFriends callback
        // fills it.
        super.onViewCreated(view, savedInstanceState);
        eventEngine = EventEngine.getEventEngine("FRIEND_LIST_CHANGE");
        eventEngine.register(friendListListener);
        readArguments();
        setupList();
        loadFriends();
    }
    
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            allowShareCount = args.getInt("ALLOW_SHARE_COUNT");
            leftShareCount = args.getInt("LEFT_SHARE_COUNT");
            selectedFriends = (List<ShareFriendInfo>) args.getSerializable("DEVICE_SHARE_LIST");
            channelId = args.getString("channel_id", "");
            deviceId = args.getString("device_id", "");
            apId = args.getString("ap_id", "");
        }
    }
    
    private void loadFriends() {
        this.showProgressDialog(R.layout.common_progressdialog_layout);
        // The result arrives asynchronously. obj holds a Boolean, and only true leads to reading
        // the refreshed friends from FriendManager2.
        FriendManager2.getInstance().refreshFriendList(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && !getActivity().isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            List<FriendInfo> list = FriendManager2.getInstance().getFriends();
                            if (friendAdapter != null) {
                                friendAdapter.replaceItems(list);
                                List<ShareFriendInfo> tempSelectFriends = friendAdapter.getSelectedFriends();
                                // The loop iterates over a copy, because removing from the list
                                // being looped over would throw ConcurrentModificationException.
                                List<ShareFriendInfo> tempList = new ArrayList<ShareFriendInfo>();
                                tempList.addAll(tempSelectFriends);
                                for (ShareFriendInfo shareFriendInfo : tempList) {
                                    boolean isDeleted = true;
                                    for (FriendInfo friendInfo : list) {
                                        // Friends are matched by user id. A selected friend with
                                        // no match is removed: if A and B were selected and the
                                        // new list holds only A, B is dropped and the count
                                        // becomes 1.
                                        if (TextUtils.equals(shareFriendInfo.getUserId(), friendInfo.getUserId())) {
                                            isDeleted = false;
                                            break;
                                        }
                                    }
                                    if (isDeleted) {
                                        tempSelectFriends.remove(shareFriendInfo);
                                    }
                                }
                                // The count is recomputed after pruning, so the header and the
                                // next button match the selection that remains.
                                onCountChanged(tempSelectFriends.size());
                                friendAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        DeviceShareSelectFriendFragment.this.toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }
    
    private void setupList() {
        titleBar.initView(R.drawable.common_title_back, 0, R.string.share_add_title);
        titleBar.setOnTitleClickListener(this);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_add_friend, null);
        shareCountView = (TextView) headerView.findViewById(R.id.device_share_count);
        // Draws the header counter with zero friends selected. This relies on shareCountView being
        // set just above and on the quotas loaded by readArguments.
        onCountChanged(0);
        // The header is added as not selectable, so taps on it are not treated as list item
        // clicks.
        friendListView.addHeaderView(headerView, null, false);
        friendAdapter = new FriendSelectAdapter(R.layout.item_select_friend, friends, getActivity(), selectedFriends, this);
        friendListView.setAdapter(friendAdapter);
        RelativeLayout tipLayout = (RelativeLayout) headerView.findViewById(R.id.add_friend_tip);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                openAddFriend();
            }
        });
    }
    
    /**
     * Opens the add-friend screen without asking for a result. New friends reach this list through
     * the event or broadcast handlers.
     */
    public void openAddFriend() {
        ARouter.getInstance().build("/app/activity/MyFriendAddActivity").navigation();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one goToSelectPower uses, and a RESULT_OK from the power screen
        // closes this screen as well.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && getActivity() != null) {
            getActivity().finish();
        }
    }
    
    /**
     * Registered in onViewCreated and unregistered in onDestroy. Only the friend list refresh
     * event id triggers a reload, which runs on the UI thread.
     */
    private EventHandler friendListListener = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.event_friend_list_refresh) {
                loadFriends();
            }
        }
    };
    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            
            default:
                break;
        }
    }
    
    public void goToSelectPower() {
        selectedFriends = friendAdapter.getSelectedFriends();
        // The size of the adapter's selection is compared with the remaining quota. For example,
        // with 2 left and 3 selected, the limit toast is shown and nothing is started.
        if (selectedFriends.size() > leftShareCount) {
            toast(R.string.share_limit);
        } else {
            Intent intent = new Intent(getActivity(), DeviceShareSelectPowerActivity.class);
			Bundle args = new Bundle();
			args.putString("device_id", deviceId);
			// channel_id takes precedence over ap_id. If both are empty, only device_id is sent.
			if (!TextUtils.isEmpty(channelId)) {
				args.putString("channel_id", channelId);
			} else if (!TextUtils.isEmpty(apId)){
				args.putString("ap_id", apId);
			}
			args.putSerializable("DEVICE_SHARE_FRIEND", (Serializable) selectedFriends);
            intent.putExtras(args);
            startActivityForResult(intent, 1000);
        }
        
    }
    
    @Override
    public void onCountChanged(int count) {
        // Shows used slots out of the total: allowShareCount minus leftShareCount gives the slots
        // already used, and the current selection is added to that. With 5 allowed, 3 left and 1
        // selected, the header reads 3/5.
        String text = String.format("共享人数：<font color=\"#4ea7f2\">%d</font><font color=\"#8f8f8f\">/%d</font>", (allowShareCount - leftShareCount + count), allowShareCount);
        shareCountView.setText(Html.fromHtml(text));
        // The next button is usable only when at least one friend is selected.
        nextButton.setEnabled(count > 0 ? true : false);
    }
    
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        return intentFilter;
    }
    
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("CHAT_ACTION_FRIEND_CHANGE".equals(intent.getAction())) {
            // A friend-change broadcast reloads the list unless AppPrefs.isFriendAddMessage
            // reports the intent as a friend-add message.
            if (!AppPrefs.isFriendAddMessage(intent)) {
                loadFriends();
            }
        }
    }
    
}
