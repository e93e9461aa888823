package com.mm.android.mobilecommon.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.utils.PopupRegistry;

/**
 * A PopupWindow that is listed in PopupRegistry while shown, so PopupRegistry.dismissAllPopupWindows
 * can close every one of them (for example when the screen turns). Its context comes from the
 * content view, so the given context may be null.
 */
public class CustomPopupWindow extends PopupWindow {

    protected Context mContext;

    public CustomPopupWindow(Context context, int width, int height) {
        super(width, height);
        mContext = context;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        PopupRegistry.addPopupWindow(this);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        PopupRegistry.addPopupWindow(this);
        super.showAtLocation(parent, gravity, x, y);
    }
}
