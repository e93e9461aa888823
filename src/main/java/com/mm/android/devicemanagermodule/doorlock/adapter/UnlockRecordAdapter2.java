/*
 * Binds one unlock record per list row, showing the name, the unlock type as a string resource and
 * the unlock time. Layout and holder come from SimpleListAdapter, and a null record leaves the row
 * untouched.
 */
package com.mm.android.devicemanagermodule.doorlock.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.entity.UnlockRecordItem;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class UnlockRecordAdapter2 extends SimpleListAdapter<UnlockRecordItem> {

    public UnlockRecordAdapter2(List<UnlockRecordItem> datas, Context context) {
        super(R.layout.fragment_unlock_record_item, datas, context);
    }

    @Override
    public void bindView(ViewHolder holder, UnlockRecordItem t, int position, ViewGroup parent) {
        TextView nameTv = (TextView) holder.findView(R.id.tv_name);
        TextView typeTv = (TextView) holder.findView(R.id.tv_type);
        TextView timeTv = (TextView) holder.findView(R.id.tv_time);
        if (t != null) {
            nameTv.setText(t.getName());
            // Zero means the record has no type label. Passing 0 to setText(int) would fail the
            // resource lookup, so the text is cleared instead.
            if (t.getTypeStrId() == 0) {
                typeTv.setText("");
            } else {
                typeTv.setText(t.getTypeStrId());
            }
            timeTv.setText(t.getUnlockTimeStr());
        }
    }
}
