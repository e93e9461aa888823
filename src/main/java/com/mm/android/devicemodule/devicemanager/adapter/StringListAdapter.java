/*
 * Shows plain strings one per row, all on the same unselected single-item background.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class StringListAdapter extends SimpleListAdapter<String> {

    public StringListAdapter(int layoutId, List<String> list, Context context) {
        super(layoutId, list, context);
    }

    @Override
    public void bindView(ViewHolder holder, String item, int position, ViewGroup parent) {
        TextView name = (TextView) holder.findView(R.id.item_name);
        // The background is set on every bind, so a recycled row is reset to it.
        name.setBackgroundResource(R.drawable.mobile_common_leba_bg_single_unselected);
        // A null entry is shown as empty text.
        name.setText((item == null ? "" : item));
    }
}
