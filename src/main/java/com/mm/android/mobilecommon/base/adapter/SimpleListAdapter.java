/*
 * Base ListView adapter that shows each element of a caller-supplied list with one fixed row
 * layout, reusing convertView through ViewHolder.get and handing binding to the subclass's
 * bindView. The list is kept by reference, so addItems and clearItems change the caller's list,
 * and none of them notify the view.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

/**
 *  列表数据源适配器
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected Context context;

    // Item资源ID
    protected int layoutRes;

    // 数据创建
    protected List<T> dataList = null;
    private int pendingCount;
    
    /**
     * 向外提供设置数据列表 的功能
     * @param dataList
     */
    public SimpleListAdapter(int layoutRes, List<T> dataList, Context context) {
        // Must be non-null: getCount reads its size with no null check.
        this.dataList = dataList;
        this.layoutRes = layoutRes;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    /**
     * 在外部增加数据
     * @param list
     */
    public void addItems(List<T> list) {
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void clearItems() {
        dataList.clear();
        pendingCount = 0;
    }


    public List<T> getItems() {
        return dataList;
    }

    public void replaceItems(List<T> items) {
        // Without the identity check, passing the adapter's own list would clear it and then copy
        // from the now empty list, leaving nothing. A null argument only clears.
        if(items != dataList) {
            clearItems();
            addItems(items);
        }
    }

    /**
     * Adapter显示
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder = ViewHolder.get(layoutRes, convertView, context, parent);
        bindView(viewHolder, getItem(position), position, parent);
        return viewHolder.getItemView();
    }

    /**
     * 绑定Item View
     * @param view
     * @param t
     * @param position 索引位置
     * @param parent 父容器
     */
    public abstract void bindView(ViewHolder view, T t, int position, ViewGroup parent);


}
