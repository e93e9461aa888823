/*
 * Caches child views of a list row: get inflates the row once and stores the holder in the row's
 * tag, reusing it for recycled rows, while findView memoizes findViewById by id.
 */
package com.mm.android.mobilecommon.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private SparseArray<View> views;
    private View itemView;

    public static ViewHolder get(int layoutId, View convertView, Context context, ViewGroup parent) {
        // A newly inflated row is reachable only through getItemView, so callers must return that
        // view from their adapter's getView.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(viewHolder);
            viewHolder.itemView = convertView;
            viewHolder.views = new SparseArray<View>();
            return viewHolder;
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails at the call site with a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            this.views.put(resId, view);
        }
        return (T) view;
    }

    public View getItemView () {
        return itemView;
    }

    public View getView(int resId) {
        return findView(resId);
    }
}
