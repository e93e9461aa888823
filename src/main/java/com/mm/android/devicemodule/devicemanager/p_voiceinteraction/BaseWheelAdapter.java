/*
 * Feeds a wheel widget from a list: this class answers the item count and a bounds-checked lookup,
 * and each subclass turns one element into the text for its row.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.List;

public abstract class BaseWheelAdapter<T> extends AbstractWheelAdapter {

	public static final int DEFAULT_LENGTH = -1;

	protected List<T> mList = null;

	public BaseWheelAdapter(final Context context,final List<T> list,final int maxLength) {
		super(context);
		mList = list;
	}
	
	public BaseWheelAdapter(final Context context,final List<T> list) {
		this(context,list,DEFAULT_LENGTH);
	}

	/**
	 * Gives null, not an exception, for any index outside 0..size-1, so subclasses can pass the
	 * wheel's index straight through.
	 */
	public T getItemData(final int index) {
        if (index >= 0 && index < mList.size()) {
            return mList.get(index);
        }
        return null;
    }
	
	@Override
    public int getItemsCount() {
        return mList.size();
    }
}
