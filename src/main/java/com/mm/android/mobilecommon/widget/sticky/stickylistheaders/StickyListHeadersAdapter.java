package com.mm.android.mobilecommon.widget.sticky.stickylistheaders;

import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
}
