package com.mm.android.mobilecommon.popupwindow;

import android.widget.PopupWindow;

public class LCNotifyDismissPopupWindow extends PopupWindow {
}
