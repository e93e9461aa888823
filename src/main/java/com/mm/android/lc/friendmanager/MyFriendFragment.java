/*
 * Shows the user's friends below a header that holds an add-friend entry and a new-requests entry
 * with an unread marker. loadFriends asks FriendManager2 to refresh and then shows its cached list
 * through FriendListAdapter, which is created once and refilled after that. Reloads come from the
 * FRIEND_LIST_CHANGE event engine, from a CHAT_ACTION_FRIEND_CHANGE broadcast and from returning
 * from the detail screen. Swiping a row offers deletion behind a confirmation dialog, and a
 * successful delete posts a device-list refresh on EventBus. The marker reads a stored preference
 * on view creation, on resume and on return from the requests screen.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.friend.FriendInfo;
import com.android.business.friend.FriendManager2;
import com.android.business.util2.AppPrefs;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyFriendFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeItemAdapter.OnItemChildClickListener,CommonTitle.OnTitleClickListener {
    CommonTitle title;
    ListView friendListView;
    /**
     * Lives in the list header and carries the unread-request marker as its right compound
     * drawable.
     */
    private TextView newFriendEdit;
    /**
     * Created by the first showFriends call and reused by later calls.
     */
    private FriendListAdapter friendAdapter;
    /**
     * Kept so that onDestroy can unregister the handler registered in onViewCreated.
     */
    private EventEngine eventEngine;
    /**
     * Runs on the UI thread for events posted to the FRIEND_LIST_CHANGE engine.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.event_friend_list_refresh://好友列表变化
                    loadFriends();
                    break;
                case R.id.event_new_friend_refresh://有新的添加好友未读消息
                    // The add tip is cleared before refreshNewFriendHint, so the hint is redrawn from
                    // the cleared preference.
                    AppPrefs.clearFriendAddTip();
                    refreshNewFriendHint();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_my_friend, container, false);
        initViews(mRootView);
        return mRootView;
    }

    private void initViews(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.title);
        friendListView = (ListView) rootView.findViewById(R.id.my_friend_listview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if the view was never created, because the engine is obtained in onViewCreated.
        if(eventEngine != null) {
            eventEngine.unregister(eventHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored flag each time the screen returns to the foreground.
        refreshNewFriendHint();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventEngine = EventEngine.getEventEngine("FRIEND_LIST_CHANGE");
        eventEngine.register(eventHandler);
        title.initView(R.drawable.common_title_back, 0, R.string.friend_mine);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_my_friend, null);
        // The header is added as not selectable and takes list index 0, so onItemClick shifts
        // indexes by one.
        friendListView.addHeaderView(headerView, null, false);
        newFriendEdit = (TextView) headerView.findViewById(R.id.new_friend_edit);
        RelativeLayout addFriendTip = (RelativeLayout) headerView.findViewById(R.id.add_friend_tip);
        RelativeLayout newFriendLayout = (RelativeLayout) headerView.findViewById(R.id.new_friend_layout);
        addFriendTip.setOnClickListener(this);
        newFriendLayout.setOnClickListener(this);
        title.setOnTitleClickListener(this);
        friendListView.setOnItemClickListener(this);
        // An empty list creates the adapter at once, before the asynchronous load replies.
        showFriends(new ArrayList<FriendInfo>());
        loadFriends();
        refreshNewFriendHint();
    }

    private void loadFriends(){
        // The Boolean in obj decides whether the list is redrawn from the manager's cache, and
        // false leaves the current rows. Failures show a localized message for the code in arg1.
        // The dialog is dismissed only while the fragment is added and its activity is not
        // finishing.
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager2.getInstance().refreshFriendList(new BusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && !getActivity().isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        if((Boolean) msg.obj) {
                            List<FriendInfo> friendInfo = FriendManager2.getInstance().getFriends();
                            showFriends(friendInfo);
                        }
                    } else {
                        toast(ErrorMessages.getLocalizedErrorMessage(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }

    protected void showFriends(List<FriendInfo> friends){
        // The first call builds the adapter with this fragment as child-click listener. Later
        // calls swap the items and notify, so the list keeps its adapter and header.
        if (friendAdapter == null) {
            friendAdapter = new FriendListAdapter(R.layout.item_my_friend, friends, getActivity(), this);
            friendListView.setAdapter(friendAdapter);
        } else {
            friendAdapter.replaceItems(friends);
            friendAdapter.notifyDataSetChanged();
        }
    }

    private void refreshNewFriendHint(){
        // Draws the marker from the flag stored in AppPrefs.
        updateNewFriendHint(AppPrefs.isFriendAddTipShown());
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Only the friend-change action is listened for.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHAT_ACTION_FRIEND_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if ("CHAT_ACTION_FRIEND_CHANGE".equals(action)) {
            // A broadcast that AppPrefs identifies as an add-friend message only turns the marker
            // on; any other friend change reloads the whole list.
            if (AppPrefs.isFriendAddMessage(intent)) {
                updateNewFriendHint(true);
            } else {
                loadFriends();
            }
        }
    }

    /**
     * Passing 0 for every side removes the marker drawable.
     */
    private void updateNewFriendHint(boolean isVisible){
        if (isVisible) {
            newFriendEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_newmessage, 0);
        } else {
            newFriendEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onItemChildClick(int i, int groupPosition, int position) {
        // Here position indexes the adapter's items directly, with no header offset. A friend with
        // any shares or authorizations gets tip1; for example, shareCount 0 and authCount 2 gives
        // friend_delete_tip1, and zero for both gives tip2.
        FriendInfo friend = friendAdapter.getItems().get(position);
        int tips = friend.getShareCount() > 0 || friend.getAuthCount() > 0 ? R.string.friend_delete_tip1 : R.string.friend_delete_tip2;
        showDeleteDialog(friend.getUserName(),position,tips);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // If closeOpenItem returns true, the tap opens nothing. Otherwise index 0 (the header) and
        // indexes past the list are ignored, and item index-1 is opened. For example, with three
        // friends index 3 opens item 2 and index 4 is rejected.
        if (!friendAdapter.closeOpenItem() && index-1 >=0 && friendAdapter.getItems().size() >= index) {
            openFriendDetail(friendAdapter.getItems().get(index-1));
        }
    }

    private void openFriendDetail(FriendInfo friend) {
        // The detail screen gets the friend and an operable flag of true.
        Intent intent = new Intent(getActivity(), MyFriendDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRIEND_INFO", friend);
        bundle.putBoolean("FRIEND_OPERABLE", true);
        intent.putExtras(bundle);
        // With request code 1000, onActivityResult redraws from FriendManager2's cache whatever
        // the result code.
        startActivityForResult(intent, 1000);
    }


    public void openAddFriend() {
        // Started with no result request, so nothing refreshes on return.
        Intent intent = new Intent(getActivity(), MyFriendAddActivity.class);
        startActivity(intent);
    }

    public void openAddMessage() {
        Intent intent = new Intent(getActivity(), MyFriendAddMessageActivity.class);
        // With request code 1001, onActivityResult refreshes the marker on return.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            showFriends(FriendManager2.getInstance().getFriends());
        } else if (requestCode == 1001) {
            refreshNewFriendHint();
        }
    }

    @Override
    public void onCommonTitleClick(int viewID) {
        switch (viewID) {
            case CommonTitle.ID_LEFT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除提示框
     * @param account :用户名
     * @param type :好友在列表中的位置
     */
    public void showDeleteDialog(final String account, final int type, int resId) {
        // The dialog is built only while an activity is attached; the cancel button has no
        // listener.
        if (getActivity() != null) {
            LCAlertDialog deleteDialog = new LCAlertDialog.Builder(getActivity())
                    .setMessage(resId)
                    .setCancelButton(R.string.friend_cancel, null)
                    .setConfirmButton(R.string.friend_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            deleteFriend(account, type);
                        }
                    })
                    .create();
            deleteDialog.show(getActivity().getSupportFragmentManager(), deleteDialog.getClass().getName());
        }
    }

    /**
     *删除好友
     */
    private void deleteFriend(final String account, final int type) {
        // On success with obj true, the handler posts the device-list refresh and redraws from the
        // manager's list instead of removing the row locally.
        BusinessHandler removeHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isAdded() && !getActivity().isFinishing()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        if((Boolean) msg.obj) {
                            postFriendChangeEvent();
                            List<FriendInfo> list = FriendManager2.getInstance().getFriends();
                            showFriends(list);
                        }
                    } else {
                        toast(ErrorMessages.getLocalizedErrorMessage(msg.arg1, getActivity()));
                    }
                }
            }
        };
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The friend is removed by account name.
        FriendManager2.getInstance().removeFriendByAccount(account,removeHandler);
    }

    private void postFriendChangeEvent() {
        // Posts refreshAllDeviceList on the default EventBus after a successful delete.
        DeviceActionEvent ev = new DeviceActionEvent(DeviceActionEvent.refreshAllDeviceList);
        EventBus.getDefault().post(ev);
    }

    @Override
    public void onClick(View view) {
        // Only the two header entries register this listener.
        switch (view.getId()) {
            case R.id.add_friend_tip:
                openAddFriend();
                break;
            case R.id.new_friend_layout:
                openAddMessage();
                break;
            default:
                break;
        }
    }
}
