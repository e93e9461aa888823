package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.a;

import android.content.Context;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

/**
 * A text wheel adapter whose subclasses give the count and the text of each row.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    protected AbstractWheelTextAdapter(Context context) {
        super(context);
    }
}
