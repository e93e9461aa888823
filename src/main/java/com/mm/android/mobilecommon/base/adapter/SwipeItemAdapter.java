/*
 * Base ListView adapter for rows that contain a SwipeLayout, combining item binding with
 * per-position swipe state kept by a SwipeItemMangerImpl. getView hands each fresh or recycled row
 * to the manager, enables or disables swiping per position, wires the SwipeLayout's first child to
 * report clicks and close the row, then calls the subclass's bindItem. The onOpen and onClose
 * callbacks track one open position and layout, which closeOpenItem uses to close that row from
 * outside.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeActionListener;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeStateListener;
import com.mm.android.mobilecommon.widget.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

/**
 * 侧滑item 抽象适配器
 */
public abstract class SwipeItemAdapter<T> extends BaseAdapter implements SwipeStateListener, SwipeActionListener, SwipeItemMangerImpl.SwipeItemListener {

    protected Context context;

    //Item布局资源ID
    private int layoutRes;

    //数据创建
    protected List<T> dataList;
    private int pendingCount;

    /**
     * Receives this adapter as its SwipeItemListener; the field is set before any constructor body
     * runs.
     */
    protected SwipeItemMangerImpl swipeManager = new SwipeItemMangerImpl(this);
    /**
     * -1 means no row is open; otherwise it is the position last reported by onOpen.
     */
    private int openPosition = -1;
    private SwipeLayout openLayout;

    private OnItemChildClickListener itemChildClickListener;

    /**
     * Item中侧滑布局内容区域的点击回调
     */
    public interface OnItemChildClickListener {
        /**
         * @param viewId   view id which clicked
         * @param returnId always return 0
         * @param position item position
         */
        void onItemChildClick(int viewId, int returnId, int position);
    }

    /**
     * 设置 容器 集合
     *
     * @param dataList
     */
    public SwipeItemAdapter(int layoutRes, List<T> dataList, Context context) {
        this.dataList = dataList;

        this.layoutRes = layoutRes;

        this.context = context;
        notifyDataSetChanged();
    }

    public SwipeItemAdapter(int layoutRes, List<T> dataList, Context context, OnItemChildClickListener itemChildClickListener) {
        this(layoutRes, dataList, context);
        this.itemChildClickListener = itemChildClickListener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Adapter显示
     *
     * @param position
     * @param convertView
     * @param parent
     */
    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means a newly inflated row, so the manager is asked to initialize it;
        // a recycled row goes to updateConvertView with its new position instead.
        if (convertView == null) {
            viewHolder = ViewHolder.get(layoutRes, convertView, context, parent);
            swipeManager.initialize(viewHolder.getItemView(), position);
        } else {
            viewHolder = ViewHolder.get(layoutRes, convertView, context, parent);
            swipeManager.updateConvertView(viewHolder.getItemView(), position);
        }
        final SwipeLayout swipeLayout = (SwipeLayout) viewHolder.getItemView().findViewById(getSwipeLayoutId(position));
        // Rows whose layout lacks the swipe id are bound without swipe handling.
        if (swipeLayout != null) {
            boolean isSwipeEnable = isSwipeEnabled(position);
            swipeLayout.setSwipeEnabled(isSwipeEnabled(position));
            // If swiping is now disabled for this position but the manager still has it open, it
            // is closed so the row does not keep showing its menu with no way to swipe it shut.
            if (!isSwipeEnable && swipeManager.isOpen(position)) {
                swipeManager.closeItem(position);
            }
            // The first child is the swipe menu (the content is the last); tapping it reports the
            // click, which callers take as the menu's action, and closes the row.
            View centerRoot = swipeLayout.getChildAt(0);
            centerRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //close edit mode item
                    if (itemChildClickListener != null) {
                        itemChildClickListener.onItemChildClick(v.getId(), 0, position);
                    }
                    swipeLayout.close();
                    // Closes the view and the manager's record of the row and forgets the open
                    // position, so closeOpenItem later finds nothing to close.
                    closeItem(position);
                    openPosition = -1;
                }
            });
        }
        bindItem(viewHolder, getItem(position), position, parent);
        return viewHolder.getItemView();
    }

    public abstract boolean isSwipeEnabled(int position);

    /**
     * The id of the SwipeLayout in a row; subclasses give it under this name or as
     * getSwipeLayoutResourceId.
     */
    @Override
    public int getSwipeLayoutId(int position) {
        return getSwipeLayoutResourceId(position);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Each of these two methods calls the other, so a subclass must override at least one of
        // them.
        return getSwipeLayoutId(position);
    }

    public void closeItem(int pos) {
        swipeManager.closeItem(pos);
    }

    public boolean isItemOpen(int pos) {
        return swipeManager.isOpen(pos);
    }

    /**
     * 向外提供增加 集合item 功能
     *
     * @param list
     */
    public void addItems(List<T> list) {
        // Unlike getCount, these need a non-null dataList and, for addItems, a non-null argument.
        dataList.addAll(list);
    }

    public void clearItems() {
        dataList.clear();
        pendingCount = 0;
    }

    public List<T> getItems() {
        return dataList;
    }

    public void replaceItems(List<T> items) {
        // The identity check stops the adapter's own list from being cleared before it is copied
        // from, which would empty it.
        if (items != dataList) {
            clearItems();
            addItems(items);
        }
    }


    /**
     * Swipe 类型item 显示
     *
     * @param view
     * @param t
     */
    public abstract void bindItem(ViewHolder view, T t, int position, ViewGroup parent);


    @Override
    public void onClose(int position, SwipeLayout layout) {
        // Only a close of the recorded row clears it; a close of another row leaves the open
        // record unchanged.
        if (openPosition == position) {
            openPosition = -1;
        }
    }

    @Override
    public void onOpen(int position, SwipeLayout layout) {
        openPosition = position;
        openLayout = layout;

    }

    private boolean hasOpenItem() {
        return (openPosition != -1);
    }

    public boolean closeOpenItem() {
        // Returns whether a row was recorded as open; if so its layout is closed, the manager's
        // state for it reset, and the record cleared.
        boolean result = hasOpenItem();
        if (result) {
            openLayout.close();
            swipeManager.resetItem(openPosition);
            openPosition = -1;
        }
        return result;
    }

}
