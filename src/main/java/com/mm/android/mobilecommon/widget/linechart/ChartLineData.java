package com.mm.android.mobilecommon.widget.linechart;

/**
 * One series of a report chart (see LineChartData).
 */
public class ChartLineData extends LineChartData {

    public ChartLineData(long[] numbers, int color, boolean checked) {
        super(numbers, color, checked);
    }
}
