/*
 * Draws one short horizontal line per ViewPager page, centred across the view, and paints the
 * current page's line in the selected colour. setViewPager takes the pager and its current page.
 * The view registers no page listener, so after that the owner must pass page changes to
 * onPageSelected, which stores the index and redraws. The page count is read from the pager's
 * adapter on every draw.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines, one per page of a ViewPager, the current page's line highlighted. The
 * pager's owner tells it of page changes with onPageSelected.
 */
public class LinePageIndicator4lc extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Not range-checked; an index at or past the page count highlights no line.
     */
    private int current;

    public LinePageIndicator4lc(Context context) {
        this(context, null);
    }

    public LinePageIndicator4lc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        selectedPaint.setColor(0xFF1E88E5);
        selectedPaint.setStrokeWidth(2 * density);
        normalPaint.setColor(0xFFCCCCCC);
        normalPaint.setStrokeWidth(2 * density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The pager must be non-null, because it is dereferenced here.
        current = viewPager.getCurrentItem();
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a height of 12 dp, which resolveSize limits to an exact or at-most height spec;
        // the width takes the full size from the spec.
        int height = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float lineWidth = 16 * density;
        float gap = 6 * density;
        // For example, 3 pages at density 2 give 32 px lines and 12 px gaps, so total = 96 + 24 =
        // 120, and a 300 px wide view starts drawing at x = 90.
        float total = count * lineWidth + (count - 1) * gap;
        float x = (getWidth() - total) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawLine(x, y, x + lineWidth, y, i == current ? selectedPaint : normalPaint);
            x += lineWidth + gap;
        }
    }
}
