/*
 * Draws a circular countdown: a translucent black disc with a centred string resource and a
 * coloured arc that shrinks as progress falls from 1 toward 0. startCountdown posts a runnable
 * that, on each tick, adds 20 to elapsed, recomputes progress from totalDuration and re-posts
 * itself after 10 ms. Once progress goes below zero, setProgress notifies the OnProgressListener
 * and the runnable stops re-posting. stopCountdown removes any pending tick.
 */
package com.mm.android.lc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mm.android.lc.R;

public class ProgressView extends View {

    private float strokeWidth;
    private float textSize;
    private Paint backgroundPaint;
    private Paint textPaint;
    private OnProgressListener progressListener;

    public interface OnProgressListener {
        void onProgressFinished();
    }

    private Paint arcPaint;
    private RectF arcBounds = new RectF();
    private final float startAngle = 0;
    private final float sweepAngle = 270f;
    private float progress = 1f;
    /**
     * Static, so every instance posts to this one handler; removeCallbacks with this view's
     * runnable leaves other instances' ticks alone.
     */
    private static Handler handler = new Handler();
    private float elapsed = 0.00f;
    private float totalDuration;

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed grows by a fixed 20 per tick rather than by measured time.
            elapsed = elapsed + 20;
            progress = 1 - elapsed / totalDuration;
            setProgress(progress);
            // A negative progress ends the loop here, so no further tick is posted.
            if (progress < 0) {
                return;
            }
            handler.postDelayed(this, 10);
        }
    };

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceAsColor")
    private void initPaints() {
        // Converts 2 dp to pixels; both the disc inset and the arc radius depend on this width.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textSize = getResources().getDimension(R.dimen.common_text20);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAlpha(70);
        backgroundPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.parseColor("#f29018"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius of half the width minus strokeWidth matches the arc radius below, so the disc
        // ends at the ring's centre line.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - 2 * strokeWidth) / 2, backgroundPaint);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Because fontMetrics.top is negative, this places the text box's vertical centre at the
        // view's centre.
        int baseline = (getHeight() - fontMetricsInt.bottom + -fontMetricsInt.top) / 2;
        String skipText = getResources().getString(R.string.login_weixin_bind_phone_jump_icon);
        canvas.drawText(skipText, getWidth() / 2, baseline, textPaint);

        float x = getWidth() / 2f;
        float r = x - strokeWidth;
        // Uses half the width for both centre coordinates, so the bounds form a square sized from
        // the width.
        arcBounds.set(x - r, x - r, x + r, x + r);
        // Start angle is (1 - progress) × 270 and sweep is progress × 270; at progress 0.5 the arc
        // runs from 135° through 135°, so the far end stays fixed at 270° while the start end
        // advances.
        canvas.drawArc(arcBounds, startAngle + (1 - progress) * sweepAngle, sweepAngle - (1 - progress) * sweepAngle, false, arcPaint);
    }

    private void setProgress(float progress) {
        // A negative value is never stored, so the last non-negative arc stays drawn.
        if (progress < 0) {
            if (progressListener != null) {
                progressListener.onProgressFinished();
                stopCountdown();
            }
        } else {
            this.progress = progress;
            invalidate();
        }
    }

    public void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    public void startCountdown() {
        handler.postDelayed(progressRunnable, 10);
    }
}
