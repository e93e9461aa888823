/*
 * Drives the share-detail screen for either a device channel or an AP. onNewIntent reads the ids
 * from the intent, looks up the cached channel or AP and sets shareType, and every later call
 * branches on shareType. loadShareList fetches the share info through the model, and
 * handleShareInfo caches the allowed and remaining share counts and the friend list. stopSharing,
 * onAddShareClick and onShareItemClick then read that cached state. Deletions send copies of the
 * chosen friends marked for deletion, and handleDeleteResult changes the local list and counts
 * only after a success message. onNewIntent has to run first, because the other calls depend on
 * the ids and shareType it sets.
 */
package com.mm.android.devicemanagermodule.deviceshare.p_share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.friend.FriendInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * T is the view, reached through viewRef. F is the model type, which is built as ShareModelImpl
 * and cast to F.
 */
public class DeviceSharePresenter<T extends ShareDetailContract.ShareDetailView, F extends ShareModel> extends BasePresenter2<T> implements ShareDetailContract.ShareDetailPresenter {
    protected DHChannel channel;
    protected DHAp ap;
    protected String channelId;
    protected String deviceId;
    protected String apId;
    /**
     * Holds either "deviceType" or "apType". It stays null if the intent carried no extras, and
     * then isShareReadOnly returns false while loadShareList and stopSharing send nothing.
     */
    protected String shareType;

    /**
     * onDestroy releases the model and sets this field to null, so no model call may follow
     * onDestroy.
     */
    protected F model = (F) new ShareModelImpl();

    private List<ShareFriendInfo> friends = new ArrayList<>();
    /**
     * Share limits taken from the last successful load. Deletions change leftShareCount locally
     * until the next load resets it from the server.
     */
    private int allowShareCount;
    private int leftShareCount;

    public DeviceSharePresenter(T view) {
        super(view);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            deviceId = bundle.getString("device_id", "");
            // The presence of the "ap_id" key alone selects AP mode, even when "channel_id" is
            // also present.
            if (bundle.containsKey("ap_id")) {
                apId = bundle.getString("ap_id", "");
                ap = ProviderFactory.getDeviceCacheManager().getAp(deviceId, apId);
                shareType = "apType";
            } else {
                channelId = bundle.getString("channel_id", "");
                channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
                shareType = "deviceType";
            }
        }
        // Title mode is true only in device mode. This line also runs when the intent has no
        // extras, in which case it uses whatever shareType was set before.
        viewRef.get().setTitleMode("deviceType".equalsIgnoreCase(shareType));
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public boolean isShareReadOnly() {
        // The result is true only when the cached channel or AP exists and its status is offline.
        // A missing cache entry gives false.
        boolean isClear = false;
        if (TextUtils.equals("deviceType", shareType)) {
            if (channel != null && "offline".equalsIgnoreCase(channel.getStatus())) {
                isClear = true;
            }
        }
        else if (TextUtils.equals("apType", shareType)) {
            if (ap != null && DHAp.ApStatus.offline.name().equalsIgnoreCase(ap.getApStatus())) {
                isClear = true;
            }
        }
        return isClear;
    }

    @Override
    public int getShareCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public boolean hasShareDevices() {
        return friends != null && friends.size() != 0;
    }

    @Override
    public void loadShareList() {
        // The callback shows and hides the progress dialog around the request and passes the
        // result message to handleShareInfo.
        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                DeviceSharePresenter.this.handleShareInfo(msg);
            }
        };

        if (TextUtils.equals("deviceType", shareType)) {
            model.loadShareInfo(deviceId, channelId, callback);
        } else if (TextUtils.equals("apType", shareType)) {
            model.loadShareInfoDetail(deviceId, apId, callback);
        }
    }

    private void handleShareInfo(Message msg) {
        // A what value of 1 marks success, with a DeviceShareInfo in obj. The list is refilled in
        // place rather than replaced, so the same list object stays shared with the view and with
        // the bundle built in onAddShareClick.
        if (msg != null && msg.what == 1) {
            DeviceShareInfo deviceShareInfo = (DeviceShareInfo) msg.obj;
            allowShareCount = deviceShareInfo.getAllowShareCount();
            leftShareCount = deviceShareInfo.getLeftShareCount();
            friends.clear();
            friends.addAll(deviceShareInfo.getShareFriendInfolist());
            viewRef.get().showShareList(allowShareCount, leftShareCount, friends);
        } else {
            viewRef.get().updateEmptyView();
            viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
        }
    }

    @Override
    public void stopSharing(final int position) {
        if (friends == null || friends.isEmpty()) {
            return;
        }
        // 创建停止分享的参数
        final List<ShareFriendInfo> friendInfos = new ArrayList<>();
        // A position of -1 selects the whole list, which is how clearShareList works; any other
        // value selects one index. For example, with 3 friends, -1 covers indices 0 to 2, while 1
        // covers only index 1.
        int start = position == -1 ? 0 : position;
        int end = position == -1 ? friends.size() - 1 : position;
        for (int i = start; i <= end; i++) {
            // Fresh ShareFriendInfo objects carry the delete operation (Opreation.delete), so the
            // cached friend entries stay unchanged until the server confirms the deletion.
            ShareFriendInfo shareFriendInfo = new ShareFriendInfo();
            shareFriendInfo.setUserId(friends.get(i).getUserId());
            shareFriendInfo.setActiveTime(System.currentTimeMillis());
            shareFriendInfo.setAccount(friends.get(i).getAccount());
            shareFriendInfo.setOpreation(ShareFriendInfo.Opreation.delete);
            shareFriendInfo.setFunction(friends.get(i).getFunction());
            friendInfos.add(shareFriendInfo);
        }
        // 1.如果是设备设备类型接口删除局部
        if (TextUtils.equals("deviceType", shareType)) {
            // Device mode calls the channel provider directly, and the handler returns early if
            // the view is no longer active.
            ProviderManager.getChannelProvider().shareChannel(deviceId, channelId, friendInfos, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!viewRef.get().isViewActive()) {
                        return;
                    }
                    viewRef.get().cancelProgressDialog();
                    handleDeleteResult(position, msg);
                }
            });
        } else if (TextUtils.equals("apType", shareType)) {
            // AP mode sends the same deletion list through the model's addShareFriends, with the
            // same progress handling as loadShareList.
            BusinessCallback callback = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                    viewRef.get().showProgressDialog();
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().cancelProgressDialog();
                }

                @Override
                protected void handleBusinessFinally(Message msg) {
                    handleDeleteResult(position, msg);
                }
            };
            model.addShareFriends(deviceId, apId, friendInfos, callback);
        }
    }

    @Override
    public void clearShareList() {
        stopSharing(-1);
    }

    private void handleDeleteResult(int position, Message msg) {
        // On success, an in-range index removes that one entry and adds one to leftShareCount, and
        // -1 adds back the whole list size. For example, with leftShareCount 2 and 3 friends,
        // clearing leaves 5 and an empty list. Any other position changes nothing but still
        // redraws the list.
        if (msg.what == 1) {
            if (position < friends.size() && position >= 0) {
                leftShareCount++;
                friends.remove(position);
                viewRef.get().showToastInfo(R.string.share_delete_tip);
            } else if (position == -1) {
                leftShareCount += friends.size();
                friends.clear();
                viewRef.get().showToastInfo(R.string.share_delete_tip1);
            }
            viewRef.get().showShareList(allowShareCount, leftShareCount, friends);
        } else {
            viewRef.get().showToastInfo(R.string.share_delete_fail);
        }
    }

    // 添加好友分享
    @Override
    public void onAddShareClick() {
        // When no slots are left (zero or less), the limit dialog opens instead of the friend
        // picker.
        if (leftShareCount <= 0) {
            viewRef.get().showShareLimitDialog();
        } else {
            ProviderFactory.getStatisticsProvider().recordEvent("E21_device_deviceDetail_shareDetail_add", "E21_device_deviceDetail_shareDetail_add");
            int lastCount = leftShareCount;
            Bundle arguments = new Bundle();
            arguments.putString("channel_id", channelId);
            arguments.putString("device_id", deviceId);
            arguments.putString("ap_id", apId);
            arguments.putInt("LEFT_SHARE_COUNT", lastCount);
            arguments.putInt("ALLOW_SHARE_COUNT", allowShareCount);
            // friends is an ArrayList, so the cast holds. The selector receives the list itself
            // together with the current counts.
            arguments.putSerializable("DEVICE_SHARE_LIST", (Serializable) friends);
            viewRef.get().openSelectFriend(arguments);
        }
    }

    @Override
    public void onShareItemClick(int position) {
        // The incoming position is offset by one from the friend list, so position 1 maps to
        // friends[0].
        ShareFriendInfo shareFriendInfo = friends.get(position - 1);
        FriendInfo friendInfo = new FriendInfo();
        friendInfo.setUserId(shareFriendInfo.getUserId());
        friendInfo.setUserName(shareFriendInfo.getAccount());
        friendInfo.setAlias(shareFriendInfo.getFriendAlias());
        friendInfo.setNickName(shareFriendInfo.getNickName());
        friendInfo.setUserIcon(shareFriendInfo.getUserIcon());
        // 跳转好友信息界面
        Bundle arguments = new Bundle();
        arguments.putSerializable("FRIEND_INFO", friendInfo);
        arguments.putBoolean("FRIEND_OPERABLE", false);
        viewRef.get().openFriendDetail(arguments);
    }


    @Override
    public void onBuyStorageClick() {
        // channelId is passed in both modes, and in AP mode it holds whatever onNewIntent last
        // set, possibly null.
        viewRef.get().openShareStrategyBuy(deviceId, channelId);
    }

    @Override
    public void onSharedPackageClick() {
        viewRef.get().openShareStrategyList(deviceId, channelId);
    }
}
