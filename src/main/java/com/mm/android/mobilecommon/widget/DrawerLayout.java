package com.mm.android.mobilecommon.widget;

public class DrawerLayout extends android.support.v4.widget.DrawerLayout {
}
