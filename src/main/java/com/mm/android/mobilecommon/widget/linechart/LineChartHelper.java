package com.mm.android.mobilecommon.widget.linechart;

import com.mm.android.mobilecommon.widget.linechart.charts.LineChart;
import com.mm.android.mobilecommon.widget.linechart.data.Entry;
import com.mm.android.mobilecommon.widget.linechart.data.Line;
import com.mm.android.mobilecommon.widget.linechart.data.LineSet;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts report series on a LineChart: each shown series becomes a line whose point i is its i-th
 * value, and the x axis is labelled for the report unit: "day" by hour, "week" by weekday from
 * Monday, "month" by day of the month, "year" by month.
 */
public class LineChartHelper {

    private final LineChart chart;
    private String unit = "day";
    private final List<LineChartData> data = new ArrayList<>();

    public LineChartHelper(LineChart chart) {
        this.chart = chart;
    }

    public void setType(String unit) {
        this.unit = unit;
    }

    public void setUnit(String unit) {
        setType(unit);
    }

    public void setData(List<? extends LineChartData> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public void draw() {
        LineSet lineSet = new LineSet();
        int points = 0;
        for (LineChartData series : data) {
            long[] numbers = series.getNumbers();
            points = Math.max(points, numbers == null ? 0 : numbers.length);
            if (!series.isChecked() || numbers == null || numbers.length == 0) {
                continue;
            }
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < numbers.length; i++) {
                entries.add(new Entry(i, numbers[i]));
            }
            Line line = new Line(entries);
            line.setColor(series.getColor());
            lineSet.addLine(line);
        }
        chart.setXLabels(labels(Math.max(points, 1)));
        chart.setLineSet(lineSet);
        chart.invalidate();
    }

    public void refresh() {
        draw();
    }

    /** The x labels of count points for the unit. */
    String[] labels(int count) {
        String[] labels = new String[count];
        DateFormatSymbols symbols = DateFormatSymbols.getInstance();
        for (int i = 0; i < count; i++) {
            if ("week".equals(unit)) {
                labels[i] = symbols.getShortWeekdays()[(i + 1) % 7 + 1];
            } else if ("month".equals(unit)) {
                labels[i] = String.valueOf(i + 1);
            } else if ("year".equals(unit)) {
                labels[i] = i < 12 ? symbols.getShortMonths()[i] : String.valueOf(i + 1);
            } else {
                labels[i] = i + ":00";
            }
        }
        return labels;
    }
}
