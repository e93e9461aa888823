package com.mm.android.mobilecommon.widget.sticky.stickygridheaders;

import android.widget.GridView;

public class StickyGridHeadersGridView extends GridView {
}
