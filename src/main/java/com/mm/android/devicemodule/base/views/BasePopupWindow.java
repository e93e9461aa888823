/*
 * Base for popup windows that take focus, close on an outside touch, use a transparent background
 * and resize the activity for the soft keyboard; each subclass decides how show places it.
 */
package com.mm.android.devicemodule.base.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {


    protected BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//Activity 窗口收缩,显示出软键盘
    }

    public abstract void show(Activity activity);
}
