/*
 * Shows a friend's shared devices in a pull-to-refresh expandable list and lets the user stop or
 * delete single shares. onActivityCreated reads the friend's identity and operable flag from the
 * arguments. It seeds the adapter with the subclass's buildDeviceList groups and then calls
 * loadData. Subclasses fetch data in loadData or refreshData and hand it back through
 * updateDeviceList. A swipe action on a row opens a confirmation dialog whose confirm button runs
 * stopShare or deleteShare. On success the row is removed from deviceList in place, its group
 * count is lowered and the adapter is re-bound.
 */
package com.mm.android.lc.friendmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;

import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.devicemanagermodule.deviceshare.p_share.ShareModel;
import com.mm.android.devicemanagermodule.deviceshare.p_share.ShareModelImpl;
import com.mm.android.lc.R;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog.ButtonClickListener;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceDetailInfo;
import com.mm.android.mobilecommon.entity.share.MyFriendDeviceInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment itself is the list's click and refresh listener and the adapter's item listener, so
 * every user action on the list comes back to the methods below.
 */
public abstract class MyFriendBaseDeviceDetailFragment extends BaseFragment implements OnChildClickListener, OnGroupClickListener, OnRefreshListener<ExpandableListView>, FriendDeviceAdapter.FriendItemListener {

    /**
     * Assigned in findViews during onCreateView, so it is already set when onActivityCreated and
     * the refresh callbacks use it.
     */
    PullToRefreshExpandableListView refreshLayout;

    /**
     * User id put on the ShareFriendInfo built in stopShare; it comes from the FRIEND_USER_ID
     * argument.
     */
    protected String friendUserId;
    /**
     * Account from the FRIEND_ID argument; it is sent as the account in stopShare and read by
     * subclasses when they query the friend's devices.
     */
    public String friendId;
    private String friendNickname;
    /**
     * Turns swipe actions on the rows on or off; it stays false when the FRIEND_OPERABLE argument
     * is absent, because Bundle.getBoolean defaults to false.
     */
    private boolean operable = false;

    /**
     * Created in onActivityCreated and released and nulled in onDestroy; the ap-type stop and
     * delete paths go through it.
     */
    protected ShareModel shareManager;
    /**
     * Replaced as a whole by updateDeviceList and changed in place by the share result handlers,
     * which index it by the group position of the swiped row.
     */
    private List<MyFriendDeviceInfo> deviceList;
    private ExpandableListView listView;
    private FriendDeviceAdapter adapter;

    /**
     * Kept in fields for the ap-type requests, where the handler is built before the shareManager
     * call that receives it.
     */
    private BusinessHandler stopShareCallback;
    private BusinessHandler deleteShareCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_device_detail, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        refreshLayout = ((PullToRefreshExpandableListView) view.findViewById(R.id.device_expanable_list));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing below runs, so adapter and listView stay null and a later
        // updateDeviceList returns at once.
        if (getArguments() == null) {
            return;
        }

        shareManager = new ShareModelImpl();

        friendId = getArguments().getString("FRIEND_ID");
        friendUserId = getArguments().getString("FRIEND_USER_ID");
        friendNickname = getArguments().getString("FRIEND_NICKNAME");
        operable = getArguments().getBoolean("FRIEND_OPERABLE");

        listView = refreshLayout.getRefreshableView();
        // Only a pull down from the top of the list starts a refresh.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        deviceList = new ArrayList<>();

        // The adapter starts with the subclass's placeholder groups so the group headers can show
        // before any data arrives; the deviceList field stays empty until updateDeviceList runs.
        adapter = new FriendDeviceAdapter(buildDeviceList(), getActivity(), this);
        adapter.setSwipeEnabled(operable);
        listView.setAdapter(adapter);

        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        // Called last because updateDeviceList does nothing until the adapter exists.
        loadData();
    }

    /**
     * A null list marks a failed refresh: the spinner is stopped and the rows already shown are
     * kept. Otherwise the list is bound, and group 0 and group 1 are each expanded only if they
     * have children, so an empty group keeps its current state.
     */
    public void updateDeviceList(List<MyFriendDeviceInfo> deviceList) {
        if (null == deviceList) {
            if (adapter != null) {
                refreshLayout.onRefreshComplete();
            }
            return;
        }
        if (adapter == null) {
            return;
        }
        // The caller's list object itself is stored, so later row removals change that same
        // object.
        this.deviceList = deviceList;
        adapter.setDevices(this.deviceList);
        refreshLayout.onRefreshComplete();
        adapter.notifyDataSetChanged();
        if (0 != adapter.getChildrenCount(0)) {
            listView.expandGroup(0);
        }
        if (0 != adapter.getChildrenCount(1)) {
            listView.expandGroup(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareManager != null) {
            shareManager.release();
            shareManager = null;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        if (null != adapter) {
        }
        refreshData();
    }

    public abstract void loadData();

    public abstract void refreshData();

    public abstract List<MyFriendDeviceInfo> buildDeviceList();


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // When closeOpenItem returns true, the tap is used up by it and no detail screen opens;
        // returning false lets the list treat the tap as not handled.
        boolean isClose = adapter.closeOpenItem();
        if (isClose) {
            return false;
        }
        Intent intent = new Intent(getActivity(), MyFriendPowerDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FRIEND_NICKNAME", friendNickname);
        // The adapter's detail object for this row goes to MyFriendPowerDetailActivity as a
        // Serializable extra, together with the friend's display name.
        bundle.putSerializable("FRIEND_DEVICE_INFO", adapter.getDeviceDetail(groupPosition, childPosition));
        intent.putExtras(bundle);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group taps, so the list never expands or collapses by itself;
        // toggling happens only in onGroupAction.
        return true;
    }

    @Override
    public void onChildAction(int childId, int leftId, int groupPosition, int childPosition) {
        final MyFriendDeviceDetailInfo info = adapter.getDeviceDetail(groupPosition, childPosition);
        // isBeFrom true leads to the delete confirmation and false to the stop confirmation.
        if (info.isBeFrom()) {//删除
            confirmDeleteShare(info, groupPosition, childPosition);
        } else {//终止
            confirmStopShare(info, groupPosition, childPosition);
        }
    }

    private void confirmStopShare(final MyFriendDeviceDetailInfo info, final int groupPosition, final int childPosition) {
        // getActivity is null once the fragment is detached; then no dialog is shown and nothing
        // is sent.
        if (getActivity() != null) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(R.string.friend_device_stop_share_title)
                    .setMessage(R.string.friend_device_stop_share_msg)
                    .setCancelButton(R.string.common_cancel, null)
                    .setConfirmButton(R.string.friend_device_stop_confirm, new ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alertDialog, int i, boolean ischecked) {
                            stopShare(info, groupPosition, childPosition);
                        }
                    })
                    .create();
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    private void confirmDeleteShare(final MyFriendDeviceDetailInfo info, final int groupPosition, final int childPosition) {
        if (getActivity() != null) {
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(R.string.friend_device_delete_share_title)
                    .setMessage(R.string.friend_device_delete_share_msg)
                    .setCancelButton(R.string.common_cancel, null)
                    .setConfirmButton(R.string.friend_device_delete_share_confirm, new ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog alertDialog, int i, boolean ischecked) {
                            deleteShare(info, groupPosition, childPosition);
                        }
                    })
                    .create();
            dialog.show(getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    @Override
    public void onGroupAction(int groupPosition, boolean state) {//当前点击的位置，和现有state
        //true:展开 false：收缩
        if (state) {
            listView.collapseGroup(groupPosition);
        } else {
            listView.expandGroup(groupPosition);
        }
    }

    private void stopShare(final MyFriendDeviceDetailInfo info, final int groupPosition, final int childPosition) {
        // The request carries one friend entry marked with the delete operation for this friend,
        // stamped with the current time.
        List<ShareFriendInfo> friendList = new ArrayList<ShareFriendInfo>();
        ShareFriendInfo friend = new ShareFriendInfo();
        friend.setUserId(friendUserId);
        friend.setActiveTime(System.currentTimeMillis());
        friend.setAccount(friendId);
        friend.setOpreation(ShareFriendInfo.Opreation.delete);
        friendList.add(friend);

        showProgressDialog(R.layout.common_progressdialog_layout);

        // deviceType rows go through the channel provider's shareChannel with the channel id;
        // apType rows go through shareManager.removeShareFriends with the ap id. Both report to
        // handleShareResult.
        if (TextUtils.equals(info.getType(), "deviceType")) {
            ProviderManager.getChannelProvider().shareChannel(info.getDeviceId(), info.getChannelId(), friendList, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleShareResult(msg, info, groupPosition, childPosition);
                }
            });
        } else if (TextUtils.equals(info.getType(), "apType")) {
            stopShareCallback = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleShareResult(msg, info, groupPosition, childPosition);
                }
            };
            shareManager.removeShareFriends(info.getDeviceId(), info.getApId(), friendList, stopShareCallback);
        }
    }

    /**
     * Applies a stop-share result. A result that arrives after the fragment has left its activity
     * is dropped before the dialog is dismissed or any view is touched.
     */
    private void handleShareResult(Message msg, MyFriendDeviceDetailInfo info, int groupPosition, int childPosition) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        dissmissProgressDialog();
        // what == 1 means success. Example: a group with a count of 1 drops to 0, so the group is
        // collapsed before the adapter is re-bound.
        if (msg.what == 1) {
            // childPosition is the index captured when the swipe action fired, and the row is
            // removed from the shared list in place.
            deviceList.get(groupPosition).getDeviceDetailList().remove(childPosition);
            int deviceCount = deviceList.get(groupPosition).getDeviceCount();
            deviceList.get(groupPosition).setDeviceCount(deviceCount - 1);
            if (deviceCount - 1 == 0) {
                listView.collapseGroup(groupPosition);
            }
            adapter.setDevices(deviceList);
            adapter.notifyDataSetChanged();
            toast(R.string.common_operator_success);
        } else {
            toast(R.string.common_operator_failed);
        }
    }

    /**
     * Cancels a share that this friend gave. deviceType uses the channel id and apType uses the ap
     * id, and each path shows a progress dialog before its request.
     */
    private void deleteShare(final MyFriendDeviceDetailInfo info, final int groupPosition, final int childPosition) {
        if (TextUtils.equals(info.getType(), "deviceType")) {
            showProgressDialog(R.layout.common_progressdialog_layout);
            shareManager.cancelShare(info.getDeviceId(), info.getChannelId(), new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (!MyFriendBaseDeviceDetailFragment.this.isAdded()) {
                        return;
                    }
                    if (MyFriendBaseDeviceDetailFragment.this.getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        // Only the deviceType success path clears the device's cached media and
                        // posts event_message_device_deleted on EventBus so other subscribers can
                        // react; the apType path does neither.
                        MediaDataManager.clearCacheForDevice(info.getDeviceId());
                        deviceList.get(groupPosition).getDeviceDetailList().remove(childPosition);
                        int deviceCount = deviceList.get(groupPosition).getDeviceCount();
                        deviceList.get(groupPosition).setDeviceCount(deviceCount - 1);
                        if (deviceCount - 1 == 0) {
                            listView.collapseGroup(groupPosition);
                        }
                        adapter.setDevices(deviceList);
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new DataMessageEvent("event_message_device_deleted"));
                        toast(R.string.common_operator_success);
                    } else {
                        toast(R.string.common_operator_failed);
                    }
                }
            });
        } else if (TextUtils.equals(info.getType(), "apType")) {
            deleteShareCallback = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (!MyFriendBaseDeviceDetailFragment.this.isAdded()) {
                        return;
                    }
                    if (MyFriendBaseDeviceDetailFragment.this.getActivity() == null) {
                        return;
                    }
                    if (msg.what == 1) {
                        deviceList.get(groupPosition).getDeviceDetailList().remove(childPosition);
                        int deviceCount = deviceList.get(groupPosition).getDeviceCount();
                        deviceList.get(groupPosition).setDeviceCount(deviceCount - 1);
                        if (deviceCount - 1 == 0) {
                            listView.collapseGroup(groupPosition);
                        }
                        adapter.setDevices(deviceList);
                        adapter.notifyDataSetChanged();
                        toast(R.string.common_operator_success);
                    } else {
                        toast(R.string.common_operator_failed);
                    }
                }
            };
            showProgressDialog(R.layout.common_progressdialog_layout);
            shareManager.cancelShare(info.getDeviceId(), info.getApId(), deleteShareCallback);
        }
    }
}
