/*
 * ListView that sends its saved instance state through the adapter when that adapter is a
 * LiveChannelAdapter. setAdapter remembers such an adapter and stores null for any other type.
 * Saving lets the adapter wrap the list's own state. Restoring unwraps a SavedState, restores the
 * list first and then the adapter.
 */
package com.mm.android.lc.mainpage.slideexpandable;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

class SlideExpandableListView extends ListView {

    private LiveChannelAdapter adapter;

    public SlideExpandableListView(Context context) {
        super(context);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With any other adapter type the field is null, so saving and restoring fall back to
        // plain ListView behaviour.
        this.adapter = adapter instanceof LiveChannelAdapter ? (LiveChannelAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return adapter != null ? adapter.saveInstanceState(superState) : superState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not wrapped by the adapter, such as one saved while no LiveChannelAdapter was
        // set, goes straight to ListView.
        if (!(state instanceof AbstractSlideExpandableListAdapter.SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            AbstractSlideExpandableListAdapter.SavedState ss = (AbstractSlideExpandableListAdapter.SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            if (adapter != null) {
                adapter.restoreInstanceState(ss);
            }
        }
    }
}
