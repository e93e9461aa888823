/*
 * Image view that starts and stops a frame-by-frame AnimationDrawable set as its image.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 显示帧动画的图片
 */
public class CountNumberImageView extends AppCompatImageView {

    public CountNumberImageView(Context context) {
        this(context, null);
    }

    public CountNumberImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CountNumberImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 停止计数动画
     */
    public void stopFrameAnimation() {
        Drawable d = this.getDrawable();
        // Nothing to stop when no drawable is set; drawables that are not AnimationDrawable are
        // left alone.
        if (d == null) {
            return;
        }
        if (d instanceof AnimationDrawable) {
            if (((AnimationDrawable) d).isRunning()) {
                ((AnimationDrawable) d).stop();
            }
        }
    }

    /**
     * 开始计数动画
     */
    public void startFrameAnimation() {
        // Expects the drawable on this view to be an AnimationDrawable; returns quietly when no
        // drawable is set.
        AnimationDrawable countNumberAnimation = (AnimationDrawable) this.getDrawable();
        if (countNumberAnimation == null) {
            return;
        }
        countNumberAnimation.start();
    }
}
