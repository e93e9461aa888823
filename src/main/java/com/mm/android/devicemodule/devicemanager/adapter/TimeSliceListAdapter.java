/*
 * Lists a day's time slices as "HH:mm-HH:mm" rows. Each begin and end string is turned into a
 * Calendar by AddressHelper, and a divider separates the rows except below the last one.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.Calendar;
import java.util.List;

public class TimeSliceListAdapter extends SimpleListAdapter<TimeSlice> {

    public TimeSliceListAdapter(List<TimeSlice> list, Context context) {
        super(R.layout.item_time_list, list, context);
    }

    @Override
    public void bindView(ViewHolder holder, TimeSlice timeSlice, int position, ViewGroup parent) {

        TextView timeText = (TextView) holder.findView(R.id.time);
        View view = holder.findView(R.id.divider);
        // A null slice sets nothing, so the row keeps whatever text and divider it showed before.
        if (timeSlice != null) {
            Calendar startTime = AddressHelper.parseTimeToCalendar(timeSlice.getBeginTime());
            Calendar endTime = AddressHelper.parseTimeToCalendar(timeSlice.getEndTime());
            // Hour and minute are zero-padded to two digits, so 8 and 5 give "08:05", and a slice
            // from 8:05 to 17:30 reads "08:05-17:30".
            String start = String.format("%02d", startTime.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", startTime.get(Calendar.MINUTE));
            String end = String.format("%02d", endTime.get(Calendar.HOUR_OF_DAY)) + ":"
                    + String.format("%02d", endTime.get(Calendar.MINUTE));
            timeText.setText(start + "-" + end);
            // Only the row at the final position hides its divider, so the list ends without a
            // line under it.
            if (position == this.getCount() - 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
