/*
 * Binds user push messages into list rows showing the title and a timestamp formatted as yy/MM/dd
 * HH:mm:ss, with swiping off for every position. It reads the message only from the bound
 * argument.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.List;

public class SystemPushMessageAdapter extends SwipeItemAdapter<UniUserPushMessageInfo> {

    public SystemPushMessageAdapter(int layoutId, List<UniUserPushMessageInfo> dataList, Context context) {
        super(layoutId, dataList, context);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return false;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, UniUserPushMessageInfo items, int position, ViewGroup root) {
        TextView messageTv = (TextView) viewHolder.findView(R.id.system_msg_title_tv);
        TextView timeTv = (TextView) viewHolder.findView(R.id.system_msg_time_tv);

        // The title is shown as it is, with no fallback when it is empty.
        messageTv.setText(items.getTitle());
        // Uses a 24-hour clock, so a message at 9:05:03 PM shows 21:05:03 after the date.
        String time1 = DateUtils.formatTime(items.getTime(), "yy/MM/dd HH:mm:ss");
        timeTv.setText(time1);
    }
}
