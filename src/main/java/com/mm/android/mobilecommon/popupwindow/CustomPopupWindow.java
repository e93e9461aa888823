package com.mm.android.mobilecommon.popupwindow;

import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {
}
