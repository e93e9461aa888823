package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A window of the add flow that PopWindowFactory shows over the activity; each kind wires its own
 * content once shown.
 */
public abstract class BasePopWindow extends PopupWindow {

    BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public abstract void setupContent(Activity activity);
}
