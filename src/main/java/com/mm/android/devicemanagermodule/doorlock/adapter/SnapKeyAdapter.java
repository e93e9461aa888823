/*
 * Binds each snap key item to one list row: the key text, its validity time, a title icon and a
 * status icon. The parent SimpleListAdapter supplies the layout and view holder, and this class
 * only maps item fields onto those views.
 */
package com.mm.android.devicemanagermodule.doorlock.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.entity.ISnapKeyItem;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

/**
 * SnapKey列表Adapter
 */
public class SnapKeyAdapter extends SimpleListAdapter<ISnapKeyItem> {

    public SnapKeyAdapter(List<ISnapKeyItem> datas, Context context) {
        super(R.layout.fragment_snapkey_item, datas, context);
    }

    /**
     * A null item skips binding entirely and leaves the row's views as they are.
     */
    @Override
    public void bindView(ViewHolder holder, ISnapKeyItem t, int position, ViewGroup parent) {
        TextView nameTv = (TextView) holder.findView(R.id.tv_snapkey);
        TextView validDateTimeTv = (TextView) holder.findView(R.id.tv_time);
        ImageView snapkeyImg = (ImageView) holder.findView(R.id.iv_title);
        ImageView statusImg = (ImageView) holder.findView(R.id.iv_status);
        if (t != null) {
            nameTv.setText(t.getSnapKey());
            validDateTimeTv.setText(t.getTimeStr(false));
            // A colour id of zero means no override, so the current text colours stay. When a
            // colour id is set, the name and the time both use it.
            if (t.getStringColorId() != 0) {
                nameTv.setTextColor(context.getResources().getColor(t.getStringColorId()));
                validDateTimeTv.setTextColor(context.getResources().getColor(t.getStringColorId()));
            }
            // The title icon follows the same zero-means-keep rule, while the status icon is
            // always set.
            if (t.getTitleResId() != 0) {
                snapkeyImg.setImageResource(t.getTitleResId());
            }
            statusImg.setImageResource(t.getStatusImgId());
        }
    }
}
