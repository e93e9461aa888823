/*
 * An image view that is always square: its height is set to the width it is offered.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class RatioImageView extends AppCompatImageView {
    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Dividing by 1 gives a 1:1 ratio, so a width of 300 yields a height of 300; both specs
        // are EXACTLY, so the parent's height limit is ignored.
        int height = Math.round(width * 1.0f / 1);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
