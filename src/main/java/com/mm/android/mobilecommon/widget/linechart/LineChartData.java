package com.mm.android.mobilecommon.widget.linechart;

public class LineChartData {
}
