package com.mm.android.mobilecommon.widget;

import android.widget.ListView;

public class ScrollListView extends ListView {
}
