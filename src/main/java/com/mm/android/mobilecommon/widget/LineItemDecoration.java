package com.mm.android.mobilecommon.widget;

/**
 * The divider line between list rows of the door-lock screens
 * (com.mm.android.devicemanagermodule.smartdoorlock), under the common widgets' name.
 */
public class LineItemDecoration extends com.mm.android.devicemanagermodule.smartdoorlock.LineItemDecoration {

    public LineItemDecoration(int color) {
        super(color);
    }
}
