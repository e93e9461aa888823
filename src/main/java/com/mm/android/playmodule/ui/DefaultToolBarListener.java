package com.mm.android.playmodule.ui;

import android.view.View;

/**
 * Tool bar listener in place until the screen sets its own; it ignores every click.
 */
class DefaultToolBarListener implements ToolBarListener {
    @Override
    public void onToolBarClick(View toolBar, int code) {
    }
}
