package com.mm.android.playmodule.ui;

import android.view.View;

/**
 * Gets the tool bar and the code of the button that was clicked.
 */
public interface ToolBarListener {
    void onToolBarClick(View toolBar, int code);
}
