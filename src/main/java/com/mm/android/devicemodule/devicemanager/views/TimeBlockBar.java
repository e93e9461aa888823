/*
 * Paints a grey background across the whole view, then one blue rectangle per stored block,
 * mapping each block's start and end seconds onto the width through a window of the day. The
 * setters keep scale at 1 or more and progress within 0 to 1, and each asks for a redraw, so
 * onDraw works from the latest list and window.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager.entity.ClipRect;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar for one day (0 to 24 h) with the given time blocks filled in. scale zooms the day (1 shows
 * all of it) and progress (0 to 1) moves the shown part along the day.
 */
public class TimeBlockBar extends View {
    private static final long DAY_SECONDS = 24 * 60 * 60;
    /**
     * Holds its own list, so later changes to the caller's list don't reach the bar until
     * setClipRects is called again.
     */
    private final List<ClipRect> clipRects = new ArrayList<>();
    private final Paint backPaint = new Paint();
    private final Paint blockPaint = new Paint();
    private float scale = 1.0f;
    private float progress = 0.0f;

    public TimeBlockBar(Context context) {
        this(context, null);
    }

    public TimeBlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        blockPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setClipRects(List<ClipRect> rects) {
        clipRects.clear();
        if (rects != null) {
            clipRects.addAll(rects);
        }
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale < 1.0f ? 1.0f : scale;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0.0f, Math.min(1.0f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backPaint);
        // For example, with scale 2 and progress 0.5, shown is 43200 s and first is 0.5 × 43200 =
        // 21600 s, so a block from 36000 to 50400 on a 1000 px bar spans about 333 to 667 px.
        float shown = DAY_SECONDS / scale;
        float first = progress * (DAY_SECONDS - shown);
        for (ClipRect rect : clipRects) {
            float left = (rect.getStartSecond() - first) / shown * width;
            float right = (rect.getEndSecond() - first) / shown * width;
            // A block wholly outside the window is skipped, and one that crosses an edge is cut
            // off at 0 or at the width.
            if (right > 0 && left < width) {
                canvas.drawRect(Math.max(0, left), 0, Math.min(width, right), height, blockPaint);
            }
        }
    }
}
