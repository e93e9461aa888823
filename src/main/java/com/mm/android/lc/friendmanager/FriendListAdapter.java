/*
 * Binds one FriendInfo to each row of a SwipeItemAdapter list, with R.id.swipe as the swipe layout
 * and swiping allowed on every position. Each bind loads the user icon through the shared
 * ImageLoader with the user-head display options, and sets the label from
 * CommonUtils.pickNonEmpty.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.FriendInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendListAdapter extends SwipeItemAdapter<FriendInfo> {

    public FriendListAdapter(int layoutRestId, List<FriendInfo> list, Context context, SwipeItemAdapter.OnItemChildClickListener listener) {
        super(layoutRestId, list, context, listener);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Returns true for every position, so no friend row is locked against swiping.
     */
    @Override
    public boolean isSwipeEnabled(int position) {

        return true;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, FriendInfo data, final int position, ViewGroup parent) {
        View driver = viewHolder.findView(R.id.driver);
        ImageView userIconIv = (ImageView) viewHolder.findView(R.id.my_friend_image);
        TextView textView = (TextView) viewHolder.findView(R.id.my_friend_text);

        // The top row hides its divider and every later row shows one.
        if(position == 0){
            driver.setVisibility(View.GONE);
        }else{
            driver.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(data.getUserIcon(), userIconIv, ImageOptions.getUserHeadOptions());
        // The candidates are passed in the order user name, nickname, alias.
        textView.setText(CommonUtils.pickNonEmpty(data.getUserName(), data.getNickName(), data.getAlias()));
    }
}
