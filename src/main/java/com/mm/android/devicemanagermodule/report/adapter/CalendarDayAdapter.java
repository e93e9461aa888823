/*
 * Binds per-day report items into swipeable rows. Each row shows a relative label, a short date, a
 * grouped count tinted with the day's color, and a check icon. Tapping the icon flips the item's
 * checked flag in place, reports the row position to an optional OnDayCheckListener, then rebinds
 * every row so the icon redraws. The first two rows can't be swiped.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.entity.CalendarDayItem;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.widget.calendar.day.CalendarDay;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CalendarDayAdapter extends SwipeItemAdapter<CalendarDayItem> {

    public CalendarDayAdapter(int layoutResId, List<CalendarDayItem> data,
            Context context, OnItemChildClickListener listener) {
        super(layoutResId, data, context, listener);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return com.mm.android.devicemanagermodule.R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Rows at positions 0 and 1 never swipe open; any other position returns true.
        if (position == 0 || position == 1) {
            return false;
        }
        return true;
    }

    @Override
    public void bindItem(final ViewHolder holder, final CalendarDayItem item, final int position, ViewGroup parent) {

        final CalendarDayItem current = getItem(position);

        final ImageView ivVisible = (ImageView) holder.findView(R.id.iv_visible);
        final TextView tvName = (TextView) holder.findView(R.id.tv_name);
        final TextView tvNum = (TextView) holder.findView(R.id.tv_num);
        final TextView tvDay = (TextView) holder.findView(R.id.tv_day);

        CalendarDay day = current.getDay();
        // With no day, the name, color and date views are left untouched, and only the count and
        // icon are set.
        if (day != null) {
            tvName.setText(getDayLabel(day));
            tvNum.setTextColor(day.getColor());
            tvDay.setText(formatDate(day.getYear(), day.getMonth(), day.getDay()));
        }
        // The ",###" pattern groups thousands with the default locale's separator, so a count of
        // 1234567 shows as 1,234,567 and 0 shows as 0.
        tvNum.setText(String.valueOf(new DecimalFormat(",###").format(current.getCount())));
        ivVisible.setSelected(current.isChecked());
        ivVisible.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is toggled on the item object before the listener runs, so onCheck sees
                // the new state for the position captured at bind time.
                current.setChecked(!current.isChecked());
                if (listener != null) {
                    listener.onCheck(position);
                }
                // A full rebind is what makes the icon's selected state follow the new flag.
                CalendarDayAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private String getDayLabel(CalendarDay day) {
        if (day.isToday()) {
            return context.getResources().getString(R.string.device_manager_report_today);
        } else if (day.isYesterday()) {
            return context.getResources().getString(R.string.device_manager_report_yesterday);
        } else {
            return context.getResources().getString(R.string.device_manager_report_compare_day);
        }

    }

    private String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The month goes straight into Calendar.set, which counts months from zero; the
        // time-of-day fields keep the current clock but the pattern never prints them.
        calendar.set(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
        return sdf.format(calendar.getTime());
    }

    /**
     * Stays null until setListener is called; clicks then only toggle and rebind.
     */
    private OnDayCheckListener listener;

    public interface OnDayCheckListener {

        void onCheck(int position);
    }

    public void setListener(OnDayCheckListener listener) {
        this.listener = listener;
    }
}
