/*
 * Binds each reply in a comment list to one row, showing the sender's round avatar, nickname,
 * reply time and text, and passes row taps to a listener. Rows for replies aimed at another
 * comment get their text wrapped in a reply format string. The current user id, set from outside,
 * picks the nickname color. The click listener is read when a tap happens, so it can be set or
 * changed after rows are bound.
 */
package com.mm.android.lc.mediaplay.fragment.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.entity.ReplyItemInfo;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class CommentAdapter extends SimpleListAdapter<ReplyItemInfo> {
    public CommentAdapter(int layoutId, List<ReplyItemInfo> real, Context context) {
        super(layoutId, real, context);
    }
    
    /**
     * Starts at -1 until setCurrentUserId is called, so before that only a receiver name of "-1"
     * would get the self color.
     */
    private long currentUserId = -1L;
    
    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }
    
    @Override
    public void bindView(ViewHolder helper, ReplyItemInfo item, int position,ViewGroup parent) {
        // Reads the item again by position rather than using the item parameter; the final copy is
        // what the click listener captures.
        final ReplyItemInfo replyItemInfo = getItem(position);
        View commentView = helper.findView(R.id.rl_comment);
        ImageView headPicView = (ImageView)helper.findView(R.id.iv_comment_headPic);
        TextView nickNameView = (TextView)helper.findView(R.id.tv_commemt_nikeName);
        TextView timeView = (TextView) helper.findView(R.id.tv_commemt_time);
        TextView contentView = (TextView) helper.findView(R.id.tv_commemt_content);
        if(replyItemInfo != null) {
            ImageLoader.getInstance().displayImage(replyItemInfo.getImageUrl(), headPicView, buildAvatarOptions());
            String nickName = replyItemInfo.getSenderName();
            nickNameView.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
             
            // The numeric id is turned into a string and compared with the receiver name, so both
            // must be spelled the same for the self color to apply.
            if(String.valueOf(currentUserId).equals(replyItemInfo.getReceiverName())) {
                nickNameView.setTextColor(context.getResources().getColor(R.color.discovery_comment_self_nickname_color));
            } else {
                nickNameView.setTextColor(context.getResources().getColor(R.color.discovery_comment_other_nickname_color));
            }
            
            // The reply time is scaled by 1000, treating it as seconds, and formatted with both an
            // hour-minute pattern and a year-month-day pattern.
            timeView.setText(DateUtils.formatRelativeDate(replyItemInfo.getReplyTime()*1000L, timeView.getResources().getString(R.string.format_hour_minute), null, context.getResources().getString(R.string.format_year_month_day)));
            String contentStr = replyItemInfo.getContent();
            // A reply is marked by a reply info with a non-empty user id; only then is the text
            // wrapped with the replied-to nickname.
            if(replyItemInfo.getReplyInfo() != null && !TextUtils.isEmpty(replyItemInfo.getReplyInfo().getUserId())) {
                String replyNickName = replyItemInfo.getReplyInfo().getNickName();
                // A null content is swapped for an empty string first, so the format string never
                // shows the word null.
                contentStr = contentStr != null ? contentStr : "";
                contentStr = context.getResources().getString(R.string.discovery_live_detail_comment_reply, replyNickName, contentStr);
            }
            contentView.setText(TextUtils.isEmpty(contentStr) ? "" : contentStr);

            // A fresh listener is set on each bind, so a recycled row always reports the reply it
            // now shows.
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onCommentClick(replyItemInfo);
                    }
                }
            });
        }
    }

    private OnCommentClickListener listener;
    
    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        listener = onCommentClickListener;
    }

    public interface OnCommentClickListener {
        void onCommentClick(ReplyItemInfo replyItemInfo);
    }
    
    /**
     * Builds new options on each call: the default head drawable is shown while loading, for an
     * empty URL and on failure, and a 2000-pixel corner radius rounds the avatar.
     */
    public static synchronized DisplayImageOptions buildAvatarOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user_head)
                .showImageForEmptyUri(R.drawable.default_user_head)
                .showImageOnFail(R.drawable.default_user_head)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(2000))
                .build();
    }
}
