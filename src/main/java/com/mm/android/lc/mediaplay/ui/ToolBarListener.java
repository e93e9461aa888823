/*
 * Callback receiving a toolbar view and the integer action code it raised.
 */
package com.mm.android.lc.mediaplay.ui;

import android.view.View;

public interface ToolBarListener {
    void onToolBarAction(View toolBar, int action);
}
