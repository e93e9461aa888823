/*
 * Base RecyclerView adapter that shows one row layout per item from a list of T and leaves binding
 * to subclasses. The layout id given to the constructor is returned as every row's view type, so
 * RecyclerView hands it back to onCreateViewHolder, which inflates it through inflateViewHolder
 * into a CommonRecyclerViewHolder carrying the current click listener. onBindViewHolder goes
 * through bindItemView and getItem to the subclass's bindItem.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    protected RecyclerView recyclerView;
    protected Context context;
    protected List<T> items;
    protected OnItemClickListener itemClickListener;
    private int layoutId;


    /**
     * Called once per bind with the item already looked up at that position; position is the
     * adapter index at bind time.
     */
    public abstract void bindItem(CommonRecyclerViewHolder holder, T t, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds CommonRecyclerViewHolder
        // instances.
        bindItemView((CommonRecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CommonRecyclerViewAdapter(RecyclerView recyclerView, int layoutId) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.layoutId = layoutId;
        this.items = new ArrayList<>();
    }

    /**
     * {@code
     * 用于更新 adapter
     * }
     *
     * @param items
     */
    public void setItems(List<T> items) {
        // Null or empty replaces the current list with a new empty one. A non-empty list is kept by
        // reference, not copied.
        if (items == null || items.isEmpty()) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * {@code
     * 在这里为adapter添加Item的事件监听
     * }
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Read only when a holder is created, so a listener set after rows exist reaches only rows
        // inflated later.
        this.itemClickListener = itemClickListener;
    }

    public CommonRecyclerViewHolder inflateViewHolder(ViewGroup parent, int layoutId) {
        View convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonRecyclerViewHolder(recyclerView, convertView, itemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // A layout id of 0 fails on the first row rather than at inflation; with an empty list
        // getItemViewType is never asked, so no error appears.
        if (layoutId == 0) {
            throw new RuntimeException("no layout id");
        }
        return layoutId;
    }

    public void bindItemView(CommonRecyclerViewHolder holder, int position) {
        bindItem(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    //------------------------------inner class/inner interface----------------------------------//

    public interface OnItemClickListener {

        /**
         * Item的点击事件
         *
         * @param parent
         * @param view
         * @param position
         */
        void onItemClick(ViewGroup parent, View view, int position);
    }

}
