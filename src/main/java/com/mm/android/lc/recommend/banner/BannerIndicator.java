/*
 * Draws a centred row of dots for a banner carousel, with the dot at the current position in the
 * active colour. Colours and sizes come from XML attributes, with defaults when none are given.
 * setNumber only stores the count, while setPosition also triggers a redraw, so call setNumber
 * first.
 */
package com.mm.android.lc.recommend.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.lc.R;

public class BannerIndicator extends View {

    private Paint paint;

    private int activeColor;

    private int inactiveColor;

    private float dotRadius;

    private float dotSpacing;

    private int count;

    private int position = 0;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Attributes are read by index 0 to 3: active colour, inactive colour, radius and spacing.
        // The defaults are red, black, 10 px and 20 px.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
        int redColor = 0xFFFF0000; //pure red
        activeColor = ta.getColor(0, redColor);
        int blackColor = 0xFF000000; //pure black
        inactiveColor = ta.getColor(1, blackColor);
        dotRadius = ta.getDimension(2, 10);
        dotSpacing = ta.getDimension(3, 20);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 3 dots, radius 10, spacing 20 gives 60 + 40 = 100. On a 300 px view, start =
        // 150 - 50 = 100, and the centres are 110, 150 and 190.
        float totalWidth = dotRadius * 2 * count + dotSpacing * (count - 1);
        int fullWidth = getWidth();
        float start = fullWidth / 2 - totalWidth / 2;
        canvas.save();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                paint.setColor(activeColor);
            } else {
                paint.setColor(inactiveColor);
            }
            float centerX = start + dotRadius * (i * 2 + 1) + dotSpacing * i;
            canvas.drawCircle(centerX, getHeight() / 2, dotRadius, paint);
        }
        canvas.restore();
    }

    /**
     * Does not redraw the view; the next invalidate, such as a setPosition call, shows the new
     * count.
     */
    public void setNumber(int count) {
        this.count = count;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }
}
