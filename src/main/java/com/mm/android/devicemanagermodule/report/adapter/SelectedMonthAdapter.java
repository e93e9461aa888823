/*
 * Binds monthly report items into swipeable rows with a relative label, a year/month text, a
 * grouped count tinted with the month's color, and a check icon. An editable flag decides whether
 * the icon can be used. While it is off, the icon is unselected and disabled and taps are ignored,
 * but the count is still shown. While it is on, a tap toggles the item, calls the optional
 * OnMonthCheckListener with the row position, and rebinds all rows. The first two rows can't be
 * swiped.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.entity.SelectedMonthItem;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.widget.calendar.month.SelectedMonth;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SelectedMonthAdapter extends SwipeItemAdapter<SelectedMonthItem> {

    /**
     * Not set by the constructor, so it starts false and the icons start inactive until
     * setEditable(true) and a refresh.
     */
    private boolean editable;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public SelectedMonthAdapter(int layoutResId, List<SelectedMonthItem> data,
            Context context, OnItemChildClickListener listener) {
        super(layoutResId, data, context, listener);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return com.mm.android.devicemanagermodule.R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Positions 0 and 1 are fixed rows; every later position can swipe.
        if (position == 0 || position == 1) {
            return false;
        }
        return true;
    }

    @Override
    public void bindItem(final ViewHolder holder, final SelectedMonthItem item, final int position, ViewGroup parent) {

        final SelectedMonthItem current = getItem(position);

        final ImageView ivVisible = (ImageView) holder.findView(R.id.iv_visible);
        final TextView tvName = (TextView) holder.findView(R.id.tv_name);
        final TextView tvNum = (TextView) holder.findView(R.id.tv_num);
        final TextView tvDay = (TextView) holder.findView(R.id.tv_day);

        SelectedMonth selectedMonth = current.getMonth();
        // A null month leaves the label, color and date views as they were.
        if (selectedMonth != null) {
            tvName.setText(getMonthLabel(selectedMonth));
            tvNum.setTextColor(selectedMonth.getColor());
            tvDay.setText(formatMonth(selectedMonth.getYear(), selectedMonth.getMonth()));
        }
        // Unlike the year list, the count is printed whether or not editing is on.
        tvNum.setText(String.valueOf(new DecimalFormat(",###").format(current.getCount())));
        ivVisible.setSelected(editable ? current.isChecked() : false);
        ivVisible.setEnabled(editable);
        ivVisible.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The stored flag is only changed while editing is on, so an inactive icon cannot
                // alter the selection.
                if (editable) {
                    current.setChecked(!current.isChecked());
                    if (listener != null) {
                        listener.onCheck(position);
                    }
                    SelectedMonthAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    private String getMonthLabel(SelectedMonth selectedMonth) {
        // This month is tested before last month; any other month uses the comparison label.
        if (selectedMonth.isThisMonth()) {
            return context.getResources().getString(R.string.device_manager_report_this_month);
        } else if (selectedMonth.isLastMonth()) {
            return context.getResources().getString(R.string.device_manager_report_last_month);
        } else {
            return context.getResources().getString(R.string.device_manager_report_compare_day);
        }

    }

    private String formatMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 exists in every month, so the date stays inside the requested month; only the
        // two-digit year and the month are printed.
        calendar.set(year, month, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM");
        return sdf.format(calendar.getTime());
    }

    /**
     * Null until setListener is called; clicks then toggle and rebind without a callback.
     */
    private OnMonthCheckListener listener;

    public interface OnMonthCheckListener {

        void onCheck(int position);
    }

    public void setListener(OnMonthCheckListener listener) {
        this.listener = listener;
    }
}
