/*
 * Binds the friends an item is shared with into swipeable rows that show each friend's avatar and
 * name. One flag turns swipe on or off for every row at once, and the last row hides its divider.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShareFriendAdapter extends SwipeItemAdapter<ShareFriendInfo> {

    private boolean swipeEnabled = true;

    public ShareFriendAdapter(int layoutId, List<ShareFriendInfo> list, Context cxt,
                              SwipeItemAdapter.OnItemChildClickListener listener) {
        super(layoutId, list, cxt, listener);
    }

    /**
     * Affects every row, since isSwipeEnabled ignores the position.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public int getSwipeLayoutId(int pos) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int pos) {
        return swipeEnabled;
    }

    @Override
    public void bindItem(ViewHolder holder, ShareFriendInfo item, int pos, ViewGroup parent) {
        ShareFriendInfo shareFriend = getItem(pos);

        //显示好友头像、名字
        ImageView userIcon = (ImageView) holder.findView(R.id.user_image);
        TextView userNameTv = (TextView) holder.findView(R.id.user_name);
        View divider = holder.findView(R.id.divider);

        // Only the last row, where pos equals getCount minus 1, hides its divider, so no line is
        // drawn below the final friend.
        if(getCount() == (pos + 1)){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage(shareFriend.getUserIcon(), userIcon, ImageOptions.getUserHeadOptions());
        // The name is the first non-empty of account, nick name and friend alias.
        userNameTv.setText(CryptoUtils.firstNonEmpty(shareFriend.getAccount(),shareFriend.getNickName(),shareFriend.getFriendAlias()));
    }
}
