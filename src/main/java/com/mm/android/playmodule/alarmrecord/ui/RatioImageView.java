/*
 * Image view that makes itself square: onMeasure takes the width the parent offers and measures
 * with it in both directions.
 */
package com.mm.android.playmodule.alarmrecord.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RatioImageView extends AppCompatImageView {

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context) {
        super(context);
    }

    /**
     * Both specs are rebuilt as EXACTLY, so the parent's height limit is ignored. A width of 300
     * px gives a 300 × 300 view, and a width of 0 gives 0 × 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at a 1:1 ratio
        int height = Math.round(width * 1.0F / 1.0F);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
