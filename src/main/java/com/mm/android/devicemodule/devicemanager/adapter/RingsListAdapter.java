/*
 * Shows ringtones as a single-choice list whose check marks come from each RingsInfo's checked
 * flag. Tapping a row moves the flag to that row, redraws the list, then reports the tapped item
 * to the listener.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.RingsInfo;

import java.util.List;

public class RingsListAdapter extends SimpleListAdapter<RingsInfo> {

    public interface OnRingSelectListener {
        void onRingSelected(RingsInfo selected);
    }

    private OnRingSelectListener listener;

    public RingsListAdapter(int layoutId, List<RingsInfo> list, Context context, OnRingSelectListener listener) {
        super(layoutId, list, context);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final RingsInfo item, int position, ViewGroup parent) {
        RelativeLayout ringslayout = (RelativeLayout) holder.findView(R.id.common_item_rl);
        TextView nameText = (TextView) holder.findView(R.id.common_item_name_tv);
        ImageView checkedImage = (ImageView) holder.findView(R.id.common_item_checked_iv);
        nameText.setText(item.getRingsName());
        // The mark is read from the item's own state, so the selection survives view recycling.
        checkedImage.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
        ringslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set selected
                for (RingsInfo selectInfo : getItems()) {
                    // Items are matched by getIndex, not by identity. Every item sharing the
                    // tapped item's index ends up checked, and all others are cleared.
                    if (selectInfo.getIndex() == item.getIndex()) {
                        selectInfo.setChecked(true);
                    } else {
                        selectInfo.setChecked(false);
                    }
                }
                // The redraw comes before the callback, so the listener runs with the flags
                // already updated. The listener must be non-null.
                notifyDataSetChanged();
                listener.onRingSelected(item);
            }
        });
    }
}
