package com.mm.android.mobilecommon.widget.sticky.stickylistheaders;

import android.widget.ListView;

public class StickyListHeadersListView extends ListView {
}
