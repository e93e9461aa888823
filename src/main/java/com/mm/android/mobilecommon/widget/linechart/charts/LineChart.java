package com.mm.android.mobilecommon.widget.linechart.charts;

import android.view.View;

public class LineChart extends View {
}
