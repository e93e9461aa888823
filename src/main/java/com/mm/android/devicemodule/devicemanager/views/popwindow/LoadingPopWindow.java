/*
 * Loading popup that neither takes focus nor reacts to outside touches; show does nothing because
 * its content view needs no wiring.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.devicemodule.base.views.BasePopupWindow;

public class LoadingPopWindow extends BasePopupWindow {

    LoadingPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setOutsideTouchable(false);
        setFocusable(false);
    }

    @Override
    public void show(Activity context) {

    }
}
