/*
 * Adds nothing to AbstractWheel; it is the concrete class that layouts inflate, because
 * AbstractWheel itself is abstract.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical wheel that layouts place; see AbstractWheel.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        super(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
