package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's drawer layout (support DrawerLayout), under the common widgets' name.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
