/*
 * Stands a horizontal SeekBar upright by swapping width and height during measuring and size
 * changes, then rotating the canvas before the base class draws. The base class therefore works as
 * if it lay flat. Touches are handled here instead of by the base: setFromTouch turns the finger's
 * y position into a progress value, with 0 at the bottom and the maximum at the top. It reports
 * that value through the kept listener, between start-tracking and stop-tracking calls.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: 0 at the bottom, the maximum at the top. Dragging along it sets the
 * progress and tells the OnSeekBarChangeListener.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * A copy of the listener, kept so setFromTouch can detach it, reattach it and call it
     * directly.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class receives the height as its width, which is its track length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measures with the specs swapped, and the result is swapped back so the view is
        // tall instead of wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by −90° turns the base's x axis upward, and the translate by −height moves the
        // drawing back into the view's bounds.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Calling onSizeChanged again makes the base recompute its thumb from the swapped size, so
        // the thumb follows the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no events, so they go to the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setFromTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                setFromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                setFromTouch(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            // A cancel keeps the progress from the last move.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }

    private void setFromTouch(MotionEvent event) {
        // For example, a height of 200 px with no padding, max 100 and y = 50 gives fraction 0.75
        // and progress 75; y values past either end clamp to 0 or max.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float fraction = 1f - (event.getY() - getPaddingTop()) / height;
        int progress = Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax());
        // An unchanged value sends no callback.
        if (progress != getProgress()) {
            // Detaching the listener stops the base from reporting this change with fromUser
            // false, so it is reported only once below, with true.
            super.setOnSeekBarChangeListener(null);
            setProgress(progress);
            super.setOnSeekBarChangeListener(listener);
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }
}
