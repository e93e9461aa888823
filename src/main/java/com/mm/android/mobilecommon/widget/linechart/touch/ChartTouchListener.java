/*
 * Turns drags and pinches on a LineChart into pan and zoom of the rectangle the chart returns from
 * get_GodRect. Each gesture changes that rectangle in place and keeps it inside the main plot
 * rect. It then maps the rectangle's edges to data coordinates through the chart's viewport
 * mapping and passes them to setVisibleDataRect. Every touch event goes to both the gesture and
 * the scale detector, and the chart is redrawn when either one consumes it.
 */
package com.mm.android.mobilecommon.widget.linechart.touch;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.mm.android.mobilecommon.widget.linechart.charts.LineChart;
import com.mm.android.mobilecommon.widget.linechart.viewport.ChartViewport;
import com.mm.android.mobilecommon.widget.linechart.util.RectD;

public class ChartTouchListener implements View.OnTouchListener {

    /**
     * One instance is reused and passed to setVisibleDataRect on every update.
     */
    RectD dataRect = new RectD();
    LineChart chart;
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;

    public ChartTouchListener(LineChart chart) {
        this.chart = chart;

        gestureDetector = new GestureDetector(chart.getContext(), new GestureListener());
        scaleDetector = new ScaleGestureDetector(chart.getContext(), new ScaleListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        ViewParent parent = v.getParent();

        // Stops scrolling ancestors from intercepting, so drags stay with the chart.
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(true);

        // The non-short-circuit |= ensures the scale detector sees every event even when the
        // gesture detector consumed it.
        result |= gestureDetector.onTouchEvent(event);
        result |= scaleDetector.onTouchEvent(event);

        if (result)
            chart.invalidate();

        return result;
    }

    private void updateDataRect(RectF viewPort) {
        ChartViewport mc = chart.get_MappingManager();

        // The bottom pixel edge gives minY and the top gives maxY, since screen y grows downward.
        double minX = mc.pixelToX(viewPort.left);
        double maxX = mc.pixelToX(viewPort.right);
        double minY = mc.pixelToY(viewPort.bottom);
        double maxY = mc.pixelToY(viewPort.top);

        dataRect.minX = minX;
        dataRect.maxY = maxY;
        dataRect.maxX = maxX;
        dataRect.minY = minY;

        chart.setVisibleDataRect(this.dataRect);
    }

    /**
     * The first four checks shift src inside godRect while keeping its size, and the last four
     * trim any edge still outside. With bounds 0..100, src -20..60 shifts to 0..80. A 120-wide src
     * at -10..110 goes to 0..120, then -20..100, then is trimmed to 0..100.
     */
    private void clampRect(RectF src, RectF godRect) {
        float width = src.width();
        float height = src.height();

        //clamp horizontal direction
        if (src.left < godRect.left) {
            src.left = godRect.left;
            src.right = src.left + width;
        }

        //clamp vertical direction
        if (src.top < godRect.top) {
            src.top = godRect.top;
            src.bottom = src.top + height;
        }

        //clamp horizontal direction
        if (src.right > godRect.right) {
            src.right = godRect.right;
            src.left = src.right - width;
        }

        //clamp vertical direction
        if (src.bottom > godRect.bottom) {
            src.bottom = godRect.bottom;
            src.top = src.bottom - height;
        }

        //still need to clamp, if width and height each larger than god rectangle
        if (src.left < godRect.left) {
            src.left = godRect.left;
        }

        //still need to clamp, if width and height each larger than god rectangle
        if (src.top < godRect.top) {
            src.top = godRect.top;
        }

        //still need to clamp, if width and height each larger than god rectangle
        if (src.right > godRect.right) {
            src.right = godRect.right;
        }

        //still need to clamp, if width and height each larger than god rectangle
        if (src.bottom > godRect.bottom) {
            src.bottom = godRect.bottom;
        }
    }


    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true, so the view keeps receiving the
            // rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //move viewport reletively
            RectF godRect = chart.get_GodRect();
            RectF viewPort = chart.get_MainPlotRect();

            float width = godRect.width();
            float height = godRect.height();

            //move horizontally
            godRect.left += -distanceX;
            // Right is recomputed from the saved width so panning never resizes the rect.
            godRect.right = godRect.left + width;

            //move vertically
            godRect.top += -distanceY;
            godRect.bottom = godRect.top + height;

            //safety clamp
            clampRect(godRect, viewPort);

            updateDataRect(godRect);
            return true;
        }
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        float lastSpanX;
        float lastSpanY;

        public ScaleListener() {
            super();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float spanX = detector.getCurrentSpanX();
            // Gets the ratio against the previous event's span, falling back to 1 when that span
            // is zero. Spans 200 then 220 give 1.1, widening the rect by 10%.
            float scaleX = lastSpanX == 0 ? 1f : spanX / lastSpanX;

            float spanY = detector.getCurrentSpanY();
            float scaleY = lastSpanY == 0 ? 1f : spanY / lastSpanY;

            RectF godRect = chart.get_GodRect();
            RectF viewPort = chart.get_MainPlotRect();

            float left = godRect.left;
            // Left and top stay fixed, so zooming grows or shrinks the rect toward the right and
            // bottom.
            godRect.right = left + scaleX * godRect.width();
            godRect.bottom = godRect.top + scaleY * godRect.height();

            //safety clamp
            clampRect(godRect, viewPort);

            updateDataRect(godRect);

            // Storing the spans makes the next onScale ratio relative to this step rather than to
            // the gesture start.
            lastSpanX = spanX;
            lastSpanY = spanY;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Seeds the spans at gesture start so the first ratio does not use values left over
            // from an earlier pinch.
            lastSpanX = detector.getCurrentSpanX();
            lastSpanY = detector.getCurrentSpanY();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }
}
