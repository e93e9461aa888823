/*
 * Shows a friend list where the user ticks friends to share with, except those already in the
 * shared list. Each bind looks the friend's user id up in sharedFriends and selectedFriends, so a
 * row's state comes from those lists and not from a recycled view. A tap toggles the tick, adds or
 * removes a ShareFriendInfo in selectedFriends and reports the new count to the listener;
 * getSelectedFriends hands out the result.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.FriendInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendSelectAdapter extends SimpleListAdapter<FriendInfo> {

    public interface SelectCountListener {
        void onCountChanged(int selectCount);
    }

    /**
     * Friends the item is already shared with; may be null, which containsUserId treats as empty.
     */
    private List<ShareFriendInfo> sharedFriends;
    /**
     * Filled only by row taps; each entry holds just the user id and, as account, the friend's
     * user name.
     */
    private List<ShareFriendInfo> selectedFriends;
    private SelectCountListener selectionListener;

    public FriendSelectAdapter(int layoutId, List<FriendInfo> list, Context cxt,
                               List<ShareFriendInfo> sharedFriends,
                               SelectCountListener listener) {
        super(layoutId, list, cxt);
        this.sharedFriends = sharedFriends;
        this.selectedFriends = new ArrayList<>();
        this.selectionListener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, FriendInfo friend, int position, ViewGroup parent) {
        final ImageView selectStatus = (ImageView) holder.findView(R.id.iv_select_status);
        ImageView userIcon = (ImageView) holder.findView(R.id.iv_headicon);
        TextView userNameTv = (TextView) holder.findView(R.id.tv_name);
        View shareTv = holder.findView(R.id.tv_share);

        //显示好友头像、用户名
        ImageLoader.getInstance().displayImage(friend.getUserIcon(), userIcon, ImageOptions.getUserHeadOptions());
        userNameTv.setText(CryptoUtils.firstNonEmpty(friend.getUserName(), friend.getNickName(), friend.getAlias()));

        final String userId = friend.getUserId();
        final String userName = friend.getUserName();
        if(containsUserId(sharedFriends, userId)) {
            shareTv.setVisibility(View.VISIBLE);
            selectStatus.setEnabled(false);
            userNameTv.setEnabled(false);
            // Cleared because row views are recycled and may still hold a listener set for an
            // unshared friend.
            holder.getItemView().setOnClickListener(null);
        } else {
            shareTv.setVisibility(View.GONE);
            selectStatus.setEnabled(true);
            userNameTv.setEnabled(true);
            // Restores the tick from selectedFriends, since a recycled view may still show another
            // friend's state.
            if(containsUserId(selectedFriends, userId)) {
                selectStatus.setSelected(true);
            } else {
                selectStatus.setSelected(false);
            }
            holder.getItemView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(selectStatus.isSelected()) {
                        selectStatus.setSelected(false);
                        removeUserId(selectedFriends, userId);
                    } else {
                        selectStatus.setSelected(true);
                        ShareFriendInfo selected = new ShareFriendInfo();
                        selected.setUserId(userId);
                        selected.setAccount(userName);
                        selectedFriends.add(selected);
                    }
                    // The listener must be non-null for a tap on any unshared friend.
                    selectionListener.onCountChanged(selectedFriends.size());
                }
            });
        }
    }

    /**
     * Compares ids with equals and skips null entries and null ids; a null list gives false.
     */
    private boolean containsUserId(List<ShareFriendInfo> friends, String userId) {
        boolean contains = false;
        if(friends != null) {
            for(ShareFriendInfo friend : friends) {
                if(friend == null || friend.getUserId() == null) {
                    continue;
                } else if(friend.getUserId().equals(userId)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    private void removeUserId(List<ShareFriendInfo> friends, String userId) {
        if(friends != null) {
            // Walks backwards so removing index i leaves the lower, unvisited indices in place,
            // and removes every match. Example: ids [A, B, A] with A removed: i=2 removes, i=1
            // keeps B, i=0 removes, leaving [B].
            for(int i = friends.size() - 1; i >= 0; i--) {
                ShareFriendInfo friend = friends.get(i);
                if(friend == null || friend.getUserId() == null) {
                    continue;
                } else if(friend.getUserId().equals(userId)) {
                    friends.remove(i);
                }
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so later taps keep changing what the caller
     * holds.
     */
    public List<ShareFriendInfo> getSelectedFriends() {
        return selectedFriends;
    }
}
