/*
 * Lists the status history of one unbind application in two row styles: position 0 uses a top
 * layout and every other position uses a normal layout. getItemViewType both picks the type and
 * sets the layout resource. bindView uses that same type to fill in the status text, the
 * explanation and the formatted start time. The divider under the last row is hidden, and the top
 * row hides it only when it is the sole row.
 */
package com.mm.android.lc.unbinddevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.UnbindApplyInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.DateUtils;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class UnbindApplyQueryAdapter extends SimpleListAdapter<UnbindApplyInfo> {
    /**
     * Type value returned for position 0; bindView compares against it to choose the top-row
     * binding.
     */
    private final int topViewType = 0;

    public UnbindApplyQueryAdapter(int resId, List<UnbindApplyInfo> items, Context ctx) {
        super(resId, items, ctx);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            layoutRes = R.layout.item_unbind_apply_query_top;
            type = 0;
        } else {
            layoutRes = R.layout.item_unbind_apply_query;
            type = 1;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the values getItemViewType returns, so ListView recycles top rows
        // and normal rows separately.
        return 2;
    }

    @Override
    public void bindView(ViewHolder viewHolder, UnbindApplyInfo item, int position, ViewGroup parent) {
        if (getItemViewType(position) == topViewType) {
            bindTopView(viewHolder, item);
        } else {
            bindNormalView(viewHolder, item, position);
        }
    }

    /**
     * Maps status 0, 1 and 2 to the pending, fail and success texts; any other value falls back to
     * pending.
     */
    private int getStatusText(int status) {
        int statusText = R.string.device_unbind_pending;
        switch (status) {
            case 0: // pending
                statusText = R.string.device_unbind_pending;
                break;
            case 1: // fail
                statusText = R.string.device_unbind_fail;
                break;
            case 2: // success
                statusText = R.string.device_unbind_success;
                break;
        }
        return statusText;
    }

    private void bindNormalView(ViewHolder viewHolder, UnbindApplyInfo item, int position) {
        TextView bottomLine = (TextView) viewHolder.findView(R.id.bottom_line);
        TextView trace = (TextView) viewHolder.findView(R.id.trace);
        TextView errorTip = (TextView) viewHolder.findView(R.id.error_tip);
        TextView traceTime = (TextView) viewHolder.findView(R.id.trace_time);
        // Hides the divider on the last row; with 3 items, for example, only position 2 loses it.
        if (position == getCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        trace.setText(getStatusText(item.getStatus()));
        errorTip.setText(item.getExplain());
        // The start time is shown as two-digit year, month and day, then 24-hour time with
        // seconds.
        traceTime.setText(DateUtils.formatDate(item.getStartTime(), "yy/MM/dd HH:mm:ss"));
    }

    private void bindTopView(ViewHolder viewHolder, UnbindApplyInfo item) {
        TextView bottomLine = (TextView) viewHolder.findView(R.id.bottom_line);
        TextView trace = (TextView) viewHolder.findView(R.id.trace);
        TextView errorTip = (TextView) viewHolder.findView(R.id.error_tip);
        TextView traceTime = (TextView) viewHolder.findView(R.id.trace_time);


        trace.setText(getStatusText(item.getStatus()));
        errorTip.setText(item.getExplain());
        traceTime.setText(DateUtils.formatDate(item.getStartTime(), "yy/MM/dd HH:mm:ss"));
        // A top row that is also the only row gets no divider.
        if (getCount() == 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }
}
