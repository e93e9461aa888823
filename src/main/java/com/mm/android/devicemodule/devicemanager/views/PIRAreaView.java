package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The PIR detection area seen from above: a half circle split into as many zones as there are
 * states. A tap on a zone turns it on or off and tells the listener. progress (0 to 100) is the
 * range drawn for the selected zones; radius (0 to 100) is the saved range, drawn as an outline.
 */
public class PIRAreaView extends View {

    public interface Listener {
        void onStatesChanged(SparseBooleanArray states);
    }

    private SparseBooleanArray states = new SparseBooleanArray();
    private Listener listener;
    private int progress;
    private int radius;
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PIRAreaView(Context context) {
        this(context, null);
    }

    public PIRAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        offPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        onPaint.setColor(Color.rgb(0xFF, 0x8A, 0x24));
        linePaint.setColor(Color.rgb(0x55, 0x55, 0x55));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        this.states = states == null ? new SparseBooleanArray() : states;
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return states;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A half circle: as high as half the width, unless the layout fixes the height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width / 2, heightMeasureSpec));
    }

    private float maxRadius() {
        return Math.min(getWidth() / 2f, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = states.size();
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight();
        float max = maxRadius();
        float sweep = 180f / count;
        RectF full = new RectF(cx - max, cy - max, cx + max, cy + max);
        float r = max * progress / 100f;
        RectF range = new RectF(cx - r, cy - r, cx + r, cy + r);
        for (int i = 0; i < count; i++) {
            float start = 180f + i * sweep;
            canvas.drawArc(full, start, sweep, true, offPaint);
            if (states.get(i)) {
                canvas.drawArc(range, start, sweep, true, onPaint);
            }
            canvas.drawArc(full, start, sweep, true, linePaint);
        }
        float saved = max * radius / 100f;
        canvas.drawArc(new RectF(cx - saved, cy - saved, cx + saved, cy + saved), 180f, 180f, false, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = states.size();
        if (event.getAction() != MotionEvent.ACTION_UP || count == 0 || !isEnabled()) {
            return count > 0 && isEnabled();
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = getHeight() - event.getY();
        if (dy < 0 || Math.hypot(dx, dy) > maxRadius()) {
            return true;
        }
        // 0 degrees on the left edge, 180 on the right, as the zones are drawn.
        double angle = 180 - Math.toDegrees(Math.atan2(dy, dx));
        int zone = Math.min(count - 1, (int) (angle / (180.0 / count)));
        states.put(zone, !states.get(zone));
        invalidate();
        if (listener != null) {
            listener.onStatesChanged(states);
        }
        return true;
    }
}
