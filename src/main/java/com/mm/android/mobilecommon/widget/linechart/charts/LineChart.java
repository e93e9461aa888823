/*
 * Draws the grid, value labels, x labels and polyline series into a plot rectangle inset from the
 * view edges. mainPlotRect is shared with the ChartViewport built over it, so the pixel mapping
 * follows every resize made in onSizeChanged. setLineSet fits the data range to the new lines and
 * labels, and setVisibleDataRect, called from the touch listener, narrows what onDraw shows.
 * setXLabels must come before setLineSet, because the x range reads the label count.
 */
package com.mm.android.mobilecommon.widget.linechart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.mobilecommon.widget.linechart.data.Entry;
import com.mm.android.mobilecommon.widget.linechart.data.Line;
import com.mm.android.mobilecommon.widget.linechart.data.LineSet;
import com.mm.android.mobilecommon.widget.linechart.touch.ChartTouchListener;
import com.mm.android.mobilecommon.widget.linechart.util.PointF2;
import com.mm.android.mobilecommon.widget.linechart.util.RectD;
import com.mm.android.mobilecommon.widget.linechart.viewport.ChartViewport;

/**
 * A line chart: the lines of a LineSet in the plot area, with value labels on the left, x labels
 * under it and horizontal grid lines. The mapping between values and pixels is
 * get_MappingManager(); dragging and pinching (ChartTouchListener) change the visible part of the
 * data through setVisibleDataRect.
 */
public class LineChart extends View {

    /**
     * Handed to ChartViewport by reference; its contents are set in onSizeChanged, and until then
     * it is empty and onDraw draws nothing.
     */
    private final RectF mainPlotRect = new RectF();
    private final RectF godRect = new RectF();
    private final ChartViewport mappingManager = new ChartViewport(mainPlotRect);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineSet lineSet;
    private String[] xLabels = new String[0];

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        gridPaint.setColor(0xFFE0E0E0);
        gridPaint.setStrokeWidth(density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        // A unit range, so the viewport has a non-empty range before any data arrives.
        mappingManager.setDataRange(0, 1, 0, 1);
        setOnTouchListener(new ChartTouchListener(this));
    }

    public ChartViewport get_MappingManager() {
        return mappingManager;
    }

    /** The rect that drags and pinches move and size, kept over the plot area. */
    public RectF get_GodRect() {
        return godRect;
    }

    /** The plot area, in pixels. */
    public RectF get_MainPlotRect() {
        return mainPlotRect;
    }

    public void setVisibleDataRect(RectD rect) {
        // The viewport gets a new RectD filled by copyFrom rather than the caller's object.
        RectD copy = new RectD();
        copy.copyFrom(rect);
        mappingManager.setVisibleRange(copy);
        invalidate();
    }

    public void setXLabels(String[] labels) {
        xLabels = labels == null ? new String[0] : labels;
    }

    /** Shows the lines, with the whole of their data visible. */
    public void setLineSet(LineSet lineSet) {
        this.lineSet = lineSet;
        // X spans both data and labels from 0; y starts at 0 and tops out 10% above the largest
        // value, or at 1 when no value is positive. With 24 labels and values up to 50 this gives
        // x 0..23 and y 0..55.
        double maxX = Math.max(lineSet.getMaxX(), xLabels.length - 1);
        double minX = Math.min(lineSet.getMinX(), 0);
        double maxY = lineSet.getMaxY() > 0 ? lineSet.getMaxY() * 1.1 : 1;
        // With no lines the data bounds are not used; the range covers the labels and is at least
        // 0..1.
        if (lineSet.getLines().isEmpty()) {
            minX = 0;
            maxX = Math.max(1, xLabels.length - 1);
            maxY = 1;
        }
        // Widens an empty x span, such as one label and one point at 0, to minX..minX + 1.
        mappingManager.setDataRange(minX, maxX <= minX ? minX + 1 : maxX, 0, maxY);
        // Resets the drag and pinch rect to the whole plot for the new data.
        godRect.set(mainPlotRect);
        invalidate();
    }

    public LineSet getLineSet() {
        return lineSet;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = getResources().getDisplayMetrics().density;
        // Insets in dp: 36 on the left for value labels, 24 at the bottom for x labels, and 12 at
        // the top and right.
        mainPlotRect.set(getPaddingLeft() + 36 * density, getPaddingTop() + 12 * density,
                w - getPaddingRight() - 12 * density, h - getPaddingBottom() - 24 * density);
        godRect.set(mainPlotRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mainPlotRect.width() <= 0 || mainPlotRect.height() <= 0) {
            return;
        }
        RectD visible = mappingManager.getVisibleRange();
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // Five grid lines at 0, 1/4, ... 1 of the visible y span, labelled with rounded values.
        for (int i = 0; i <= 4; i++) {
            double value = visible.minY + visible.height() * i / 4;
            float y = mappingManager.yToPixel(value);
            canvas.drawLine(mainPlotRect.left, y, mainPlotRect.right, y, gridPaint);
            canvas.drawText(String.valueOf(Math.round(value)), mainPlotRect.left - 4, y + textPaint.getTextSize() / 3, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        // About eight x labels across the visible span: a visible width of 23 gives step 3 and
        // labels 0, 3, ... 21.
        int step = Math.max(1, (int) Math.ceil(visible.width() / 8));
        for (int i = 0; i < xLabels.length; i += step) {
            // Label i stands at data x = i, the same x that LineChartHelper gives point i of a
            // series.
            if (i < visible.minX || i > visible.maxX) {
                continue;
            }
            canvas.drawText(xLabels[i], mappingManager.xToPixel(i), mainPlotRect.bottom + textPaint.getTextSize() + 6, textPaint);
        }
        if (lineSet == null) {
            return;
        }
        // The clip keeps zoomed or panned lines inside the plot; restore removes it afterwards.
        canvas.save();
        canvas.clipRect(mainPlotRect);
        for (Line line : lineSet.getLines()) {
            if (!line.isVisible() || line.getEntries().isEmpty()) {
                continue;
            }
            linePaint.setColor(line.getColor());
            Path path = new Path();
            boolean first = true;
            // Points are joined in entry order, so the entries must be sorted by x for a
            // left-to-right line.
            for (Entry entry : line.getEntries()) {
                PointF2 p = mappingManager.entryToPixel(entry);
                if (first) {
                    path.moveTo(p.getX(), p.getY());
                    first = false;
                } else {
                    path.lineTo(p.getX(), p.getY());
                }
            }
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
    }
}
