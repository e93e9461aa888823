/*
 * Makes wheel rows from an array: the count is the array length, and each row's text is the
 * element itself if it is a CharSequence, otherwise String.valueOf of it, so a null element reads
 * "null".
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * A wheel of the given items, each shown by its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
