package com.mm.android.mobilecommon.popupwindow;

import android.widget.PopupWindow;

/**
 * A PopupWindow of the given size with no content view yet; a subclass sets its content, and its
 * dismissal reaches the OnDismissListener.
 */
public class LCNotifyDismissPopupWindow extends PopupWindow {

    public LCNotifyDismissPopupWindow(int width, int height) {
        super(width, height);
    }
}
