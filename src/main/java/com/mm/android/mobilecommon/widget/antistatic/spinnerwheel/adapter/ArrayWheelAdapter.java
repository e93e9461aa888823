package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapter;

import android.content.Context;

/**
 * A wheel of the given items (see adapters.ArrayWheelAdapter).
 */
public class ArrayWheelAdapter<T> extends com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter<T> {

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, items);
    }
}
