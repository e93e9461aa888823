/*
 * Draws a round record button: a filled disc, a soft grey halo around it, and a translucent red
 * ring that sweeps clockwise from the top as progress rises from 0 to 1. The owner drives it with
 * setProgress. Reaching 1 turns the disc white, and reset returns it to red with an empty ring.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RingtoneRecordButton extends View {
    private static Handler handler = new Handler();
    private Paint fillPaint;
    private Paint glowPaint;
    private Paint strokePaint;
    private float radius;
    private RectF arcBounds = new RectF();
    private final float minValue;
    private final float maxValue;
    private float strokeWidth;
    private int size = 0;
    private float progress;

    public RingtoneRecordButton(Context context) {
        this(context, null);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minValue = 0.0f;
        maxValue = 360.0f;
        progress = 0.0f;
        initPaints();
    }

    private void initPaints() {
        // Software rendering is needed because BlurMaskFilter, used for the halo, is not drawn on
        // hardware-accelerated canvases.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0f, getResources().getDisplayMetrics());

        fillPaint = new Paint();
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        glowPaint = new Paint();
        glowPaint.setColor(Color.parseColor("#e3e3e3"));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#33ff1d1d"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the view is always a 120dp square, which onDraw relies on by
        // using the width for both centre coordinates.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
        // The OUTER blur paints only outside the shape, so this circle adds a halo beyond radius +
        // strokeWidth without covering the red disc.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + strokeWidth, glowPaint);
        float midValue = getWidth() / 2.0f;
        // Placing the stroke centre at radius + strokeWidth/2 makes the ring fill the band between
        // the disc edge and radius + strokeWidth.
        float arcRadius = radius + strokeWidth / 2;
        arcBounds.set(midValue - arcRadius, midValue - arcRadius, midValue + arcRadius, midValue + arcRadius);
        // Starting at -90 degrees puts the arc's start at twelve o'clock; the sweep is 360 *
        // progress, so 0.25 draws a 90 degree quarter ring.
        canvas.drawArc(arcBounds, minValue - 90.0f, ((maxValue - minValue) * progress) + minValue, false, strokePaint);

    }

    public void reset() {
        progress = 0.0f;
        fillPaint.setColor(Color.RED);
        invalidate();
    }

    public void setIdleColor() {
        fillPaint.setColor(Color.WHITE);
        invalidate();
    }

    public void setProgress(float progress) {
        // Values of 1 or more switch the disc to the idle colour, and the progress is still stored
        // unclamped.
        if (progress >= 1.0f) {
            setIdleColor();
        }
        this.progress = progress;
        invalidate();
    }

}
