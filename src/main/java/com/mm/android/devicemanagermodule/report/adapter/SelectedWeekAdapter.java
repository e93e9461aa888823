/*
 * Binds week ranges into swipeable rows. Each row shows a relative label, a "start-end" date
 * range, a grouped count tinted with the first day's color, and a check icon. The icon is always
 * active: a tap flips the item's checked flag, calls the optional OnWeekCheckListener with the row
 * position, and rebinds every row. The first two rows can't be swiped.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.entity.SelectedDaysItem;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.widget.calendar.day.CalendarDay;
import com.mm.android.mobilecommon.widget.calendar.day.SelectedDays;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SelectedWeekAdapter extends SwipeItemAdapter<SelectedDaysItem> {

    public SelectedWeekAdapter(int layoutResId, List<SelectedDaysItem> data,
            Context context, OnItemChildClickListener listener) {
        super(layoutResId, data, context, listener);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return com.mm.android.devicemanagermodule.R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Only positions 0 and 1 are locked against swiping.
        if (position == 0 || position == 1) {
            return false;
        }
        return true;
    }

    @Override
    public void bindItem(final ViewHolder holder, final SelectedDaysItem item, final int position, ViewGroup parent) {

        final SelectedDaysItem current = getItem(position);

        final ImageView ivVisible = (ImageView) holder.findView(R.id.iv_visible);
        final TextView tvName = (TextView) holder.findView(R.id.tv_name);
        final TextView tvNum = (TextView) holder.findView(R.id.tv_num);
        final TextView tvDay = (TextView) holder.findView(R.id.tv_day);

        SelectedDays selectedDays = current.getDays();
        // A null range leaves the label, color and range text untouched; the count and icon are
        // still bound.
        if (selectedDays != null) {
            tvName.setText(getWeekLabel(selectedDays));
            // The tint comes from the range's first day only; the last day's color is not read.
            tvNum.setTextColor(selectedDays.getFirst().getColor());
            tvDay.setText(formatWeekRange(selectedDays.getFirst(), selectedDays.getLast()));
        }
        tvNum.setText(String.valueOf(new DecimalFormat(",###").format(current.getCount())));
        // No editable flag gates this icon, so every row is checkable on every bind.
        ivVisible.setSelected(current.isChecked());
        ivVisible.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The item is toggled before the listener call, so the callback sees the new flag.
                current.setChecked(!current.isChecked());
                if (listener != null) {
                    listener.onCheck(position);
                }
                SelectedWeekAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private String getWeekLabel(SelectedDays selectedDays) {
        // This week wins over last week; any other range gets the comparison label.
        if (selectedDays.isThisWeek()) {
            return context.getResources().getString(R.string.device_manager_report_this_week);
        } else if (selectedDays.isLastWeek()) {
            return context.getResources().getString(R.string.device_manager_report_last_week);
        } else {
            return context.getResources().getString(R.string.device_manager_report_compare_day);
        }

    }

    private String formatWeekRange(CalendarDay first, CalendarDay last) {
        Calendar calendar = Calendar.getInstance();
        // One Calendar is reused: the first date must be formatted before the second set call
        // overwrites it.
        calendar.set(first.getYear(), first.getMonth(), first.getDay());
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
        StringBuffer formatDate = new StringBuffer(sdf.format(calendar.getTime()));
        calendar.set(last.getYear(), last.getMonth(), last.getDay());
        // The result is the two dates joined by a hyphen, each as two-digit year/month/day, so a
        // range whose ends are the same day prints that date twice.
        formatDate.append("-").append(sdf.format(calendar.getTime()));
        return formatDate.toString();
    }

    private OnWeekCheckListener listener;

    public interface OnWeekCheckListener {

        void onCheck(int position);
    }

    public void setListener(OnWeekCheckListener listener) {
        this.listener = listener;
    }
}
