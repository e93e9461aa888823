/*
 * Renders year-comparison rows with a label picked from each item's year type, the year text, a
 * count tinted by the item's color, and a check icon. The editable flag gates all interaction.
 * While it is off, counts read "--", and the icon is unselected and disabled. Taps then do
 * nothing, though each item keeps its own checked flag. While it is on, a tap toggles the item,
 * informs the optional OnYearCheckListener and rebinds every row. No row can be swiped.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.report.entity.CompareYearItem;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class CompareYearAdapter extends SwipeItemAdapter<CompareYearItem> {

    /**
     * Read on each bind and each click; the setter does not trigger a rebind, so rows already
     * shown keep their old look until the list is refreshed.
     */
    private boolean editable;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public CompareYearAdapter(int layoutResId, List<CompareYearItem> data, Context context) {
        super(layoutResId, data, context);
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
    public void bindItem(final ViewHolder holder, final CompareYearItem item, final int position, ViewGroup parent) {

        final CompareYearItem current = getItem(position);

        final ImageView ivVisible = (ImageView) holder.findView(R.id.iv_visible);
        final TextView tvName = (TextView) holder.findView(R.id.tv_name);
        final TextView tvNum = (TextView) holder.findView(R.id.tv_num);
        final TextView tvDay = (TextView) holder.findView(R.id.tv_day);

        tvName.setText(getYearLabel(current));
        tvNum.setTextColor(current.getColor());
        // The year is inserted as the format argument of the string resource.
        tvDay.setText(context.getResources().getString(R.string.device_manager_report_year, current.getYear()));
        // Counts are only shown while the list is editable
        tvNum.setText(editable ? String.valueOf(new DecimalFormat(",###").format(current.getCount())) : "--");
        // With editing off the icon shows unselected whatever the item holds, so turning editing
        // back on brings the stored selection back into view.
        ivVisible.setSelected(editable ? current.isChecked() : false);
        ivVisible.setEnabled(editable);
        ivVisible.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checked again at click time because the flag may have changed since this row was
                // bound.
                if (editable) {
                    current.setChecked(!current.isChecked());
                    if (listener != null) {
                        listener.onCheck(position);
                    }
                    CompareYearAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    private String getYearLabel(CompareYearItem item) {
        // Any type other than THIS_YEAR or LAST_YEAR falls to the before-last-year label.
        if (item.getYearType() == CompareYearItem.YearType.THIS_YEAR) {
            return context.getResources().getString(R.string.device_manager_report_this_year);
        } else if (item.getYearType() == CompareYearItem.YearType.LAST_YEAR) {
            return context.getResources().getString(R.string.device_manager_report_last_year);
        } else {
            return context.getResources().getString(R.string.device_manager_report_before_last_year);
        }

    }

    private OnYearCheckListener listener;

    public interface OnYearCheckListener {

        void onCheck(int position);
    }

    public void setListener(OnYearCheckListener listener) {
        this.listener = listener;
    }
}
