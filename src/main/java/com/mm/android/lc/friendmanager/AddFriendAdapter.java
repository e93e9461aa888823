/*
 * Binds the rows of a swipeable list of friend requests. Each row shows the sender's avatar, a
 * name, and either an accept button or a status label chosen from the request's status. Taps on
 * accept go to the AcceptListener given at construction, with the request id and the row position.
 * Other child clicks use the SwipeItemAdapter click listener passed to the superclass.
 */
package com.mm.android.lc.friendmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.friend.AddFriendMessage;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddFriendAdapter extends SwipeItemAdapter<AddFriendMessage> {
    /**
     * Set once in the constructor and used by every row's accept button.
     */
    private AcceptListener listener;

    public AddFriendAdapter(int itemRes, List<AddFriendMessage> mDataSet, Context mContext, SwipeItemAdapter.OnItemChildClickListener clickListener,AcceptListener listener) {
        super(itemRes, mDataSet, mContext, clickListener);
        this.listener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id from the item layout.
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Swiping is allowed on every row, whatever its position or status.
        return true;
    }

    @Override
    public void bindItem(ViewHolder holder, final AddFriendMessage obj, final int position, ViewGroup parent) {
        ImageView headImage = (ImageView) holder.findView(R.id.headImage);
        final TextView accept = (TextView) holder.findView(R.id.accept);
        final TextView result = (TextView) holder.findView(R.id.have_accepted);
        TextView nickName = (TextView) holder.findView(R.id.nickName);
        // The avatar loads asynchronously through Universal Image Loader with the shared user-head
        // display options.
        ImageLoader.getInstance().displayImage(obj.getHeadIcon(), headImage, ImageOptions.getUserHeadOptions());
        // The account is offered ahead of the nickname, with an empty string last.
        nickName.setText(CommonUtils.pickNonEmpty(obj.getAccount(),obj.getNickName(),""));
        // A new listener is attached on each bind, so a recycled row reports the id and position
        // of the request it now shows.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAccept(obj.getId(),position);
            }
        });
        // Only status none shows the accept button. Accept, expire and refuse hide it and show a
        // result label, and refuse uses a different text colour. Any other status leaves both
        // views' visibility as it was.
        switch (obj.getStatus()) {
            case none:
                accept.setVisibility(View.VISIBLE);
                result.setVisibility(View.GONE);
                break;
            case accept:
                result.setText(R.string.friend_add_accept);
                accept.setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                result.setTextColor(result.getResources().getColor(R.color.common_hint_normal_color));
                break;
            case expire:
                accept.setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                result.setText(R.string.friend_add_expire);
                result.setTextColor(result.getResources().getColor(R.color.common_hint_normal_color));
                break;
            case refuse:
                accept.setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                result.setText(R.string.friend_add_refuse);
                result.setTextColor(result.getResources().getColor(R.color.lc_color_fa3d3c));
                break;
            default:
                break;
        }
    }

    /**
     * The owner implements this to act on an accepted request; position is the row position
     * captured at bind time.
     */
    public interface AcceptListener{
        void onAccept(long id, int position);
    }
}
