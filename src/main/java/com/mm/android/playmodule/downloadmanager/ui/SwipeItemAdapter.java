/*
 * Base list adapter whose rows can hold a SwipeLayout that swipes open to reveal actions. getView
 * reuses row views through ViewHolder and lets SwipeItemMangerImpl track which positions are open.
 * It makes the layout's first child report clicks to OnItemChildClickListener, then leaves filling
 * the row to the subclass's bindView. The items list is kept by reference and changed in place, so
 * callers that edit getItems() see the change after notifyDataSetChanged.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

abstract class SwipeItemAdapter<T> extends BaseAdapter implements com.mm.android.mobilecommon.widget.swipe.a.SwipeItemOpenCloseListener,
		com.mm.android.mobilecommon.widget.swipe.a.SwipeAdapterInterface, SwipeItemMangerImpl.SwipeItemCallbacks {
	private int lastPosition;
	/**
	 * -1 means no row is open; onOpen sets this field, and onClose or a click on the row resets
	 * it.
	 */
	private int openedPosition = -1;
	
	private SwipeLayout openedLayout;

	private final int itemLayoutId;
    
    /**
     * The caller's list itself, not a copy; clearItems and replaceItems mutate it.
     */
    private final List<T> items;

	private final SwipeItemMangerImpl swipeManager = new SwipeItemMangerImpl(this);

    final Context context;

	private OnItemChildClickListener itemListener;

    private SwipeItemAdapter(int itemLayoutId, List<T> items, Context context) {
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        notifyDataSetChanged();
    }

    SwipeItemAdapter(int itemLayoutId, List<T> items, Context context, OnItemChildClickListener listener) {
		this(itemLayoutId, items, context);
		this.itemListener = listener;
    }
	
	@Override
    public int getCount() {
		return items == null ? 0 : items.size();
    }

	@Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

	@Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an item is removed.
        return position;
    }

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = ViewHolder.get(itemLayoutId, null, context, parent);
			swipeManager.initialize(holder.getItemView(), position);
        } else {
            holder = ViewHolder.get(itemLayoutId, convertView, context, parent);
			swipeManager.updateConvertView(holder.getItemView(), position);
        }
		
		final SwipeLayout swipeLayout = (SwipeLayout) holder.getItemView().findViewById(getSwipeLayoutResourceId(position));
		if (swipeLayout != null) {
			boolean enabled = isSwipeEnabled(position);
			swipeLayout.setSwipeEnabled(isSwipeEnabled(position));

			// A row whose swipe has been disabled is closed if it was open, so a reused view does
			// not stay swiped.
			if (enabled == false && swipeManager.isOpen(position)) {
				swipeManager.closeItem(position);
			}

			// Tapping the first child reports the view id, operation 0 and the position, then
			// closes the row and clears openedPosition.
			swipeLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						itemListener.onItemChildClick(v.getId(), 0, position);
					}
					swipeLayout.close();
					closeItem(position);
					openedPosition = -1;
				}
			});
		}
		
		bindView(holder, getItem(position), position, parent);
        
		return holder.getItemView();
    }
	
	public void closeItem(int position) {
		swipeManager.closeItem(position);
	}

    private void appendItems(List<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
        lastPosition = 0;
    }

    public List<T> getItems() {
        return items;
    }

    public void replaceItems(List<T> items) {
        // The identity check matters: passing this same list would clear it before appending it to
        // itself, leaving it empty.
        if (items != this.items) {
            clearItems();
            appendItems(items);
        }
    }
	
	@Override
	public void onClose(int position, SwipeLayout swipeLayout) {
		if (openedPosition == position) {
			openedPosition = -1;
		}
	}
	
	@Override
	public void onOpen(int position, SwipeLayout swipeLayout) {
		openedPosition = position;
		openedLayout = swipeLayout;
	}

	protected abstract void bindView(ViewHolder holder, T item, int position, ViewGroup parent);
	
	protected abstract boolean isSwipeEnabled(int position);
	
	/**
	 * Receives clicks on parts of a row with the view id, an operation code and the row position.
	 */
	public interface OnItemChildClickListener {
		public void onItemChildClick(int id, int operation, int position);
	}
}
