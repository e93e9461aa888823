/*
 * Shows a grid of suggested key names. Each item is a string resource id that getView turns into
 * text. getResIds exposes the same array, so a caller can map a tapped position back to its
 * resource.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

public class KeyNameRecommendAdapter extends BaseAdapter {
    private Context context;
    /**
     * String resource ids, not text; their order is the grid order.
     */
    private int[] resIds;

    public KeyNameRecommendAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the resource id boxed as an Integer, not the resolved name.
        return resIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int[] getResIds() {
        return resIds;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if(view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_key_name_recommend_grid, null);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // The text view is looked up again on every bind, even when a recycled holder is reused.
        holder.nameView = (TextView) view.findViewById(R.id.key_edit_name_recommend);
        holder.nameView.setText(context.getString(resIds[i]));
        return view;
    }

    private class ViewHolder{
        TextView nameView;
    }
}
