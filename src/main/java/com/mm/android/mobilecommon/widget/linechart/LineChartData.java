package com.mm.android.mobilecommon.widget.linechart;

/**
 * One series of a report chart: its values in order, its colour, and whether it is shown.
 */
public class LineChartData {

    private final long[] numbers;
    private final int color;
    private final boolean checked;

    public LineChartData(long[] numbers, int color, boolean checked) {
        this.numbers = numbers;
        this.color = color;
        this.checked = checked;
    }

    public long[] getNumbers() {
        return numbers;
    }

    public int getColor() {
        return color;
    }

    public boolean isChecked() {
        return checked;
    }
}
