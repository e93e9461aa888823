package com.mm.android.mobilecommon.widget.sticky.stickygridheaders;

import android.widget.ListAdapter;

public interface StickyGridHeadersAdapter extends ListAdapter {
}
