/*
 * Default ToolBarListener that ignores every action, so callers need no null check.
 */
package com.mm.android.lc.mediaplay.ui;

import android.view.View;

class NoOpToolBarListener implements ToolBarListener {
    @Override
    public void onToolBarAction(View v, int action) {

    }
}
