package com.mm.android.mobilecommon.widget;

import android.view.View;

public class LinePageIndicator4lc extends View {
}
