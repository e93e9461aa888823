package com.mm.android.mobilecommon.widget;

import android.support.v7.widget.RecyclerView;

public class GroupHeaderItemDecoration extends RecyclerView.ItemDecoration {
}
