/*
 * Shows chimes as a multi-select list. Tapping a row toggles its membership in selectedChimes and
 * reports the whole selection to the listener. The selection lives only inside the adapter and
 * starts empty, and all rows are redrawn after each tap so their check marks follow the list.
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
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiChimeAdapter extends SimpleListAdapter<RelateChimeInfo> {

    public interface OnChimeSelectionListener {
        void onSelectionChanged(List<RelateChimeInfo> selected);
    }

    /**
     * Null until the first tap. Membership is decided by RelateChimeInfo.equals through contains
     * and remove.
     */
    private List<RelateChimeInfo> selectedChimes;

    private OnChimeSelectionListener listener;

    public MultiChimeAdapter(int layoutId, List<RelateChimeInfo> list, Context context, OnChimeSelectionListener listener) {
        super(layoutId, list, context);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final RelateChimeInfo item, int position, ViewGroup parent) {
        RelativeLayout ringslayout = (RelativeLayout) holder.findView(R.id.common_item_rl);
        final TextView nameText = (TextView) holder.findView(R.id.common_item_name_tv);
        final ImageView checkedImage = (ImageView) holder.findView(R.id.common_item_checked_iv);
        nameText.setText(item.getBellName());
        // Visibility follows whether the item is in selectedChimes.
        boolean checked = selectedChimes != null && selectedChimes.contains(item);
        checkedImage.setSelected(checked);
        checkedImage.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        // The listener receives the adapter's own list, not a copy, so later taps change the list
        // it holds. The listener must be non-null once a row is tapped.
        ringslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedChimes == null) {
                    selectedChimes = new ArrayList<>();
                }
                // A selected chime is removed and an unselected one is appended, so the list keeps
                // tap order.
                if (selectedChimes.contains(item)) {
                    checkedImage.setSelected(false);
                    selectedChimes.remove(item);
                } else {
                    checkedImage.setSelected(true);
                    selectedChimes.add(item);
                }
                listener.onSelectionChanged(selectedChimes);
                notifyDataSetChanged();
            }
        });
    }
}
