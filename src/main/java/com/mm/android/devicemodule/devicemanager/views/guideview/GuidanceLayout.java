/*
 * Draws one guide step over the screen. showGuide copies the target view into a bitmap, places
 * that copy at the given coordinates inside an inflated frame, and grows it from zero scale over
 * 500 ms. When the animation ends, the hint text is laid out just above the copy and made visible.
 * The previous bitmap is recycled on each call and in reset, which also cancels the shared
 * animator; the dialog calls reset when it leaves the window.
 */
package com.mm.android.devicemodule.devicemanager.views.guideview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.widget.MLBorderImageView;

public class GuidanceLayout extends FrameLayout {
    private View guideView;
    private TextView hintView;
    private Bitmap thumbnail;
    private Rect highlightBounds = new Rect();
    private AnimatorSet animator;

    public GuidanceLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GuidanceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuidanceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context ctx) {

        hintView = new TextView(ctx);
        // Hidden until positionHint runs at the end of the scale animation.
        hintView.setAlpha(0f);
        hintView.setTextColor(getResources().getColor(R.color.c43));
        hintView.setTextSize(20f);
        hintView.setGravity(Gravity.CENTER);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        guideView = View.inflate(ctx, R.layout.widget_guide_layout, null);
        addView(guideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT));
        // The thumb is made non-clickable so it does not consume taps itself.
        guideView.findViewById(R.id.view_thumb).setClickable(false);
    }

    public void setTargetClickListener(OnClickListener listener) {
        guideView.setOnClickListener(listener);
    }

    /**
     * Places the hint as wide as the highlight, with its bottom 30 px above it. Example: highlight
     * top 400 and hint height 50 give a top margin of 320.
     */
    private void positionHint() {
        hintView.setAlpha(1f);
        ViewGroup.LayoutParams lp = hintView.getLayoutParams();
        lp.width = highlightBounds.width();
        lp.height = hintView.getHeight();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).leftMargin = highlightBounds.left;
            ((MarginLayoutParams) lp).topMargin = highlightBounds.top - hintView.getHeight() - 30;
        }
        hintView.setLayoutParams(lp);
    }

    public void showGuide(@NonNull View target, String hint, int left, int top) {
        // The old copy is recycled before a new one is made, so at most one bitmap is held here at
        // a time.
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }

        thumbnail = captureView(target);
        if (thumbnail != null) {
            // The hint hides again while the new step animates.
            hintView.setAlpha(0f);
            // Bounds take the bitmap's size; e.g. left 40 and top 228 with a 200 by 100 copy give
            // 40,228 to 240,328.
            highlightBounds.set(left, top, left + thumbnail.getWidth(), top + thumbnail.getHeight
                    ());

            ViewGroup.LayoutParams lp = guideView.getLayoutParams();
            lp.width = highlightBounds.width();
            lp.height = highlightBounds.height();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = highlightBounds.left;
                ((ViewGroup.MarginLayoutParams) lp).topMargin = highlightBounds.top;
            }
            guideView.setLayoutParams(lp);
            ((MLBorderImageView) guideView.findViewById(R.id.view_thumb)).setImageBitmap
                    (thumbnail);
            hintView.setText(hint);

            // Built once and reused for each step, since it always animates the same guideView;
            // reset clears it.
            if (animator == null) {
                animator = new AnimatorSet();
                Animator animScaleX = ObjectAnimator.ofFloat(guideView, View.SCALE_X, 0f, 1f);
                Animator animScaleY = ObjectAnimator.ofFloat(guideView, View.SCALE_Y, 0f, 1f);
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.play(animScaleX).with(animScaleY);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        positionHint();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            animator.start();
        } else {
            // Nothing to highlight: the thumb must not keep the bitmap recycled above.
            ((MLBorderImageView) guideView.findViewById(R.id.view_thumb)).setImageBitmap(null);
            hintView.setAlpha(0f);
        }
    }

    /**
     * Copies the target's current drawing into an ARGB_8888 bitmap at 4 bytes per pixel, so 200 by
     * 100 takes 80,000 bytes. Returns null when even the measured size is empty.
     */
    private Bitmap captureView(@NonNull View target) {
        int width = target.getWidth();
        int height = target.getHeight();
        // A view that has not been laid out reports 0 by 0, so it is measured at its natural size
        // instead. Both sizes must end up above 0, because createBitmap rejects zero; else no copy.
        if (width <= 0 || height <= 0) {
            target.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                    .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = target.getMeasuredWidth();
            height = target.getMeasuredHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
        }
        Bitmap captureBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captureBmp);
        // Draws in the target's own coordinates, so only its content is copied, not its place on
        // screen.
        target.draw(canvas);
        return captureBmp;
    }

    /**
     * Cancels the animator and recycles the bitmap. Listeners are removed first because cancelling
     * also delivers onAnimationEnd, which would otherwise run positionHint during teardown. A
     * later showGuide rebuilds the animator.
     */
    public void reset() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }

        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }
    }
}
