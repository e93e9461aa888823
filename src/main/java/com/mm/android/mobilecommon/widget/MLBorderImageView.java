/*
 * Shows its image clipped to a rounded rectangle with an 8 dp corner radius and draws a 3 dp
 * translucent white border along the same outline. onDraw rebuilds the clip path from the current
 * size each time. It lets ImageView draw inside the clip, then restores the canvas before stroking
 * the border, so the border is not clipped. FIT_XY stretches the image to fill the view.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to a rounded rectangle with a light border, as the guide pages show a captured
 * thumbnail.
 */
public class MLBorderImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /**
     * Corner radius in pixels, fixed at construction and used by both the clip and the border.
     */
    private final float radius;

    public MLBorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MLBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(0xDDFFFFFF);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The save and restore pair keeps the clip limited to the image drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // A stroke is centred on its path, so an inset of half its width keeps the whole border
        // inside the view; for example, a 6 px stroke is inset 3 px.
        float inset = borderPaint.getStrokeWidth() / 2;
        bounds.inset(inset, inset);
        canvas.drawRoundRect(bounds, radius, radius, borderPaint);
    }
}
