package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.List;

/**
 * Keeps the caller's list without copying it. getItemText always returns null, so items show no
 * text unless a subclass overrides it.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;

	protected List<T> mList = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param list
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, List<T> list) {
		this(context, list, DEFAULT_LENGTH);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param list
	 *            the items
	 * @param jsonCounts
	 *            not used
	 */
	public ArrayWheelAdapter(Context context, List<T> list, int jsonCounts) {
		super(context);
		mList = list;
	}

	@Override
    public int getItemsCount() {
		// The list must be non-null, or this throws.
		return mList.size();
	}
	
	public T getItemData(int index){
		// An index outside 0..size-1 (for example -1 or size) gives null instead of throwing.
		if (index < 0 || index >= mList.size()) {
			return null;
		}
		return mList.get(index);
	}

	@Override
	protected CharSequence getItemText(int index) {
		return null;
	}
}
