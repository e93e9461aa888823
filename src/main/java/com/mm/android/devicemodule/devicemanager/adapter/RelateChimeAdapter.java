/*
 * Lists chimes bound to a device. Each row shows the bell name and a cancel control that passes
 * that row's RelateChimeInfo to OnChimeCancelListener.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;

import java.util.List;

public class RelateChimeAdapter extends SimpleListAdapter<RelateChimeInfo> {

    private OnChimeCancelListener listener;

    /**
     * Implemented by the caller to undo the binding. The adapter itself never removes the item
     * from its list.
     */
    public interface OnChimeCancelListener {
        void onCancel(RelateChimeInfo info);
    }

    public RelateChimeAdapter(int layoutId, List<RelateChimeInfo> list, Context context, OnChimeCancelListener listener) {
        super(layoutId, list, context);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final RelateChimeInfo item, int position, ViewGroup parent) {
        TextView nameText = (TextView) holder.findView(R.id.chime_item_name);
        TextView cancelBind = (TextView) holder.findView(R.id.chime_item_cancel);
        nameText.setText(item.getBellName());
        // The listener is called without a null check, so it must be set before any cancel control
        // is tapped.
        cancelBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel(item);
            }
        });
    }
}
