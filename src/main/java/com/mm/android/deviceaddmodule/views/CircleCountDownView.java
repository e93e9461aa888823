/*
 * startCountDown resets the seconds left to the full time and posts tick on the view's own
 * handler. Each tick takes one second off, redraws, and either schedules the next tick or stops
 * and tells the listener. onDraw derives the arc length and colour from the full time, the seconds
 * left and the middle time, so the setters only need to invalidate. Both stopCountDown and
 * detaching from the window remove the pending tick.
 */
package com.mm.android.deviceaddmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that counts seconds down, with the seconds left in its middle. The listener hears when it
 * reaches 0. After the middle time has passed the ring turns from blue to orange: the wait is long.
 */
public class CircleCountDownView extends View {

    /** Hears the end of the countdown; a page overrides one of the two names. */
    public interface CountDownListener {
        /**
         * Delegates to onCheckResult, so a page overriding only onCheckResult is still called. A
         * page overriding this method bypasses onCheckResult unless it calls it itself.
         */
        default void onCountDownFinished() {
            onCheckResult();
        }

        default void onCheckResult() {
        }
    }

    /**
     * Used as both the full time and the seconds left until setCountdownTime changes them.
     */
    private static final int DEFAULT_SECONDS = 120;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private CountDownListener listener;
    private int countdownTime = DEFAULT_SECONDS;
    private int middleTime;
    /**
     * The value drawn in the middle and used for the arc length.
     */
    private int left = DEFAULT_SECONDS;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already dequeued when stopCountDown ran does nothing.
            if (!running) {
                return;
            }
            left--;
            invalidate();
            // Uses <= so that a countdown started with 0 or fewer seconds still ends on its first
            // tick.
            if (left <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            } else {
                // The next tick is posted only while seconds remain, so the chain ends by itself
                // at 0.
                postDelayed(this, 1000);
            }
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Sizes are in dp: 4 dp for the ring stroke and 18 dp for the text, converted to pixels by
        // the screen density.
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Seconds of the whole countdown. */
    public void setCountdownTime(int seconds) {
        countdownTime = seconds;
        // While running, only the total changes: the arc length rescales at once, but the seconds
        // left keep counting until the next start.
        if (!running) {
            left = seconds;
        }
        invalidate();
    }

    public void setMiddleTime(int seconds) {
        middleTime = seconds;
        invalidate();
    }

    public void startCountDown() {
        // Stops first, so a second start cannot leave two tick chains running.
        stopCountDown();
        left = countdownTime;
        running = true;
        postDelayed(tick, 1000);
        invalidate();
    }

    public void stopCountDown() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting to a detached view and keeps the listener from firing after the page has
        // gone.
        stopCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the full stroke width so the stroke, centred on the path, stays within the
        // view.
        float inset = ringPaint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Late once elapsed time exceeds middleTime. With 120 and 60, at 60 s left (60 elapsed)
        // the ring is still blue, and at 59 s left (61 elapsed) it turns orange. A middleTime of 0
        // never turns it orange.
        boolean late = middleTime > 0 && countdownTime - left > middleTime;
        ringPaint.setColor(late ? Color.rgb(0xF5, 0x8A, 0x07) : Color.rgb(0x1E, 0x88, 0xE5));
        // The arc shrinks with the time left, so 30 of 120 seconds gives 90 degrees, drawn
        // clockwise from 12 o'clock (-90).
        float sweep = countdownTime <= 0 ? 0 : 360f * left / countdownTime;
        canvas.drawArc(ring, -90, sweep, false, ringPaint);
        // The ascent is negative, so subtracting half of (descent + ascent) from the centre puts
        // the text's visual middle at the view's centre.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(left + "s", getWidth() / 2f, y, textPaint);
    }
}
