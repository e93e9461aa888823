package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.List;

/**
 * Same list handling as ArrayWheelAdapter, but subclasses must supply getItemText.
 */
public abstract class BaseWheelAdapter<T> extends AbstractWheelAdapter {

    public static final int DEFAULT_LENGTH = -1;

    protected List<T> mList = null;

    /**
     * Constructor
     *
     * @param context the current context
     * @param list    the items
     */
    public BaseWheelAdapter(Context context, List<T> list) {
        this(context, list, DEFAULT_LENGTH);
    }

    /**
     * Constructor
     *
     * @param context    the current context
     * @param list       the items
     * @param jsonCounts not used
     */
    public BaseWheelAdapter(Context context, List<T> list, int jsonCounts) {
        super(context);
        mList = list;
    }

    @Override
    public int getItemsCount() {
        // The list must be non-null; a null list throws here.
        return mList.size();
    }

    public T getItemData(int index) {
        // An out-of-range index returns null, so subclasses can pass any wheel index safely to
        // getItemData.
        if (index < 0 || index >= mList.size()) {
            return null;
        }
        return mList.get(index);
    }
}
