/*
 * A seek bar whose touch input can be switched off.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecoderSeekBar extends AppCompatSeekBar {
    public RecoderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecoderSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean touchable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch without the seek bar's own handling, so the thumb
        // cannot be dragged.
        if (!touchable) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Touch starts enabled; passing false blocks it until it is set back to true.
     */
    public void setCanTouchAble(boolean touchAble) {
        this.touchable = touchAble;
    }
}
