/*
 * Row holder that reports taps on the whole row to an adapter click listener and caches child view
 * lookups by id, so repeated binds of a recycled row skip findViewById.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * @Description: Recyclerview ViewHolder
 */
public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache;

    View rootView;
    RecyclerView recyclerView;

    public CommonRecyclerViewHolder(RecyclerView recyclerView, final View itemView, final CommonRecyclerViewAdapter.OnItemClickListener listener) {
        super(itemView);
        this.recyclerView = recyclerView;
        this.rootView = itemView;
        viewCache = new SparseArray<>();

        //设置 Item 的点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == itemView.getId()) {
                    if (listener != null) {
                        // The position is read at tap time, not captured at construction, so a
                        // recycled holder reports its current row.
                        listener.onItemClick(CommonRecyclerViewHolder.this.recyclerView, itemView, getAdapterPosition());
                    }
                }
            }
        });
    }

    /**
     * 根据view id获取 {@link View}
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findView(int id) {
        // A null lookup result is cached too, but SparseArray.get returns null for it, so a
        // missing id is searched again on every call.
        View v = viewCache.get(id);
        if (v == null) {
            v = rootView.findViewById(id);
            viewCache.put(id, v);
        }
        return (T) v;
    }

    /**
     * 获取Item的根布局
     *
     * @return
     */
    public View getRootView() {
        return rootView;
    }
}
