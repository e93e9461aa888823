/*
 * Binds system messages into list rows that show a title and a timestamp. It uses the swipe row
 * layout but turns swiping off for every position. The title falls back to the message content
 * when it is empty.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.List;

public class SystemMessageAdapter extends SwipeItemAdapter<UniSystemMessageInfo> {
    public SystemMessageAdapter(int layoutId, List<UniSystemMessageInfo> dataList, Context context) {
        super(layoutId, dataList, context);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Swiping stays off for every row, even though getSwipeLayoutId still names the swipe
        // view.
        return false;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, UniSystemMessageInfo items, int position, ViewGroup root) {
        UniSystemMessageInfo item = getItem(position);
        TextView messageTv = (TextView) viewHolder.findView(R.id.system_msg_title_tv);
        TextView timeTv = (TextView) viewHolder.findView(R.id.system_msg_time_tv);

        String title = item.getTitle();
        // A null or empty title shows the message content instead.
        messageTv.setText(TextUtils.isEmpty(title) ? item.getContent() : title);
        // The time comes from the bound argument, while the text comes from getItem(position). It
        // is shown as two-digit year, month and day, then 24-hour time with seconds.
        String time1 = DateUtils.formatTime(items.getTime(), "yy/MM/dd HH:mm:ss");
        timeTv.setText(time1);
    }
}
