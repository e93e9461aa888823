/*
 * Full-screen loading popup window that ignores outside touches and takes no focus; its content
 * needs no setup once shown.
 */
package com.mm.android.deviceaddmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

/**
 * 加载页面的PopWindow
 */
public class LoadingPopWindow extends BasePopWindow {
	
	LoadingPopWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		super.setOutsideTouchable(false);
		super.setFocusable(false);
	}

	@Override
	public void setupContent(Activity activity) {

	}

}
