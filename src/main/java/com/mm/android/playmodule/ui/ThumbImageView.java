/*
 * Shows a captured thumbnail over an anchor view, then shrinks and slides it to the anchor's
 * bottom-left corner and pops up a tip beside it. loadThumb picks the tag (100 or 101) from the
 * file path, sizes the view from the anchor and a corner code, and loads the local file. On
 * success it starts startFlipAnimation, whose end listener calls showTip. Clicks on the view or on
 * the tip's link pass the current tag to a ThumbClickListener. halfWidth and halfHeight, set by
 * loadThumb, are shared by the sizing, the animation targets and the tip offsets, so loadThumb
 * must run before the other two. Detaching drops the listener, the animation callbacks and the
 * popup.
 */
package com.mm.android.playmodule.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ThumbImageView extends AppCompatImageView {
    private ThumbClickListener clickListener;
    private DisplayImageOptions displayOptions;
    private AnimatorSet animatorSet;
    private PopupWindow tipPopup;
    /**
     * Half of the anchor's height from the last loadThumb; it is 0 until loadThumb runs.
     */
    private int halfHeight;
    private int halfWidth;
    /**
     * From the corridor_mode attribute; when true, the full-size layout (corner 5) gets a 5dp
     * bottom margin and a matching top padding.
     */
    private boolean corridorMode = false;

    public ThumbImageView(Context context) {
        super(context, null, 0);
        initView();
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThumbImageView);
            corridorMode = a.getBoolean(R.styleable.ThumbImageView_corridor_mode, false);
            a.recycle();
        }
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener and the AnimatorSet callbacks stops a running flip from calling
        // showTip after the view has left the window.
        clickListener = null;
        setOnClickListener(null);
        clearAnimation();
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    private void initView() {
        // RGB_565 decodes the thumbnail at two bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        setBackgroundResource(R.drawable.play_module_common_bg_orange_shape);
        int padding = ScreenUtils.dp2px(getContext(), 1);
        setPadding(padding, padding, padding, padding);
        // Default tag 101 until loadThumb sets it from the file path; the click handlers pass
        // whatever tag is current.
        setTag(101);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (int) getTag();
                if (clickListener != null) {
                    clickListener.onThumbClick(tag);
                }
            }
        });
    }

    public interface ThumbClickListener {
        /**
         * @param tag 100：录像；101：抓图
         */
        void onThumbClick(int tag);
    }

    public void setThumbImageOnClickListener(ThumbClickListener listener) {
        clickListener = listener;
    }

    public void showTip(View anchor) {
        // The tip appears only when this provider call returns true and the anchor is shown on
        // screen.
        if (ProviderFactory.getFuncControlProvider().getPushConfigProvider()) {
            initTipPopup();

            if (anchor.isShown()) {
                // showAsDropDown puts the popup's top at the anchor's bottom; moving it up by half
                // of (popup height + thumb height) centres the popup on the shrunk thumb, whose
                // visible height is halfHeight*8/15 and whose bottom lies on the anchor's bottom.
                int offsetY = -(tipPopup.getContentView().getMeasuredHeight() + halfHeight * 8 / 15) / 2;
                int offset = UiUtils.dip2px(getContext(), 8.0F);
                // The shrunk thumb sits at the anchor's left edge and is halfWidth*8/15 wide, so
                // this offset places the tip 8dp to its right.
                tipPopup.showAsDropDown(anchor, halfWidth * 8 / 15 + offset, offsetY);
            }
        }
    }

    private void initTipPopup() {
        // Built once and reused; later calls do nothing.
        if (tipPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.play_module_snap_record_tip_view, null);
            // Tapping the link in the tip has the same effect as tapping the thumbnail.
            view.findViewById(R.id.go_my_fils_view).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tag = (int) getTag();
                    if (clickListener != null) {
                        clickListener.onThumbClick(tag);
                    }
                }
            });
            tipPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Not focusable and not dismissed by outside touches, so the tip stays until hideThumb
            // or detach dismisses it.
            tipPopup.setOutsideTouchable(false);
            tipPopup.setFocusable(false);
            tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    tipPopup.dismiss();
                }
            });
            // Measured up front so showTip can read the content height before the popup is first
            // shown.
            view.measure(ScreenUtils.toMeasureSpec(tipPopup.getWidth()), ScreenUtils.toMeasureSpec(tipPopup.getHeight()));
        }
    }

    /**
     * url must be non-null because contains runs before the emptiness check. Corner 5 sizes the
     * view to the full anchor; other codes use half the anchor in each direction.
     */
    public void loadThumb(String url, final View anchor, final int corner) {
        // A path with a /VIDEO/ or /video/ segment gets tag 100, anything else gets tag 101.
        if (url.contains("/VIDEO/") || url.contains("/video/")) {
            setTag(100);
        } else {
            setTag(101);
        }
        halfHeight = anchor.getHeight() / 2;
        halfWidth = anchor.getWidth() / 2;
        // Only RelativeLayout or FrameLayout parents get new layout params; with any other parent
        // the size stays as it was, while the animation still uses the halves below.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams param = null;
            if (corner == 5) {
                param = new RelativeLayout.LayoutParams(halfWidth * 2, halfHeight * 2);
                int bottomMargin = ScreenUtils.dp2px(getContext(), 5);
                int padding = ScreenUtils.dp2px(getContext(), 1);
                if (corridorMode) {
                    param.bottomMargin = bottomMargin;
                    setPadding(padding, bottomMargin, padding, padding);
                }
            } else {
                param = new RelativeLayout.LayoutParams(halfWidth, halfHeight);
            }
            setLayoutParams(param);
        } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams param = null;
            if (corner == 5) {
                param = new FrameLayout.LayoutParams(halfWidth * 2, halfHeight * 2);
                int bottomMargin = ScreenUtils.dp2px(getContext(), 5);
                int padding = ScreenUtils.dp2px(getContext(), 1);
                if (corridorMode) {
                    param.bottomMargin = bottomMargin;
                    setPadding(padding, bottomMargin, padding, padding);
                }
            } else {
                param = new FrameLayout.LayoutParams(halfWidth, halfHeight);
            }
            setLayoutParams(param);
        }
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage("file://" + url, new ImageViewAware(this), displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    setVisibility(View.VISIBLE);
                    setBackgroundResource(R.drawable.play_module_imageview_bound);
                    // The animation starts from the anchor's top, so the thumb begins over the
                    // anchor before shrinking.
                    startFlipAnimation(anchor, anchor.getTop(), ThumbImageView.this, corner);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hideThumb() {
        setVisibility(View.GONE);
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    public boolean isThumbVisible() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Corners 0 and 1 start in the upper half of the anchor and 2 and 3 in the lower half, with 1
     * and 3 starting halfWidth to the right. With the default centre pivot, scaling by 8/15 trims
     * 7/30 of the width from each side, so X = -halfWidth*7/30 puts the visible left edge at 0.
     * For example, with halfWidth 300 the thumb ends 160 px wide and its left edge is -70 + 70 =
     * 0. In the same way, Y = top + halfHeight*37/30 puts the visible bottom at top +
     * 2*halfHeight, the anchor's bottom.
     */
    private void startFlipAnimation(final View anchor, int top, ImageView view, int corner) {
        // Scale-in animators are built here but never added to the set below.
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(view, "ScaleX", 1, 1.05f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.05f);
        scaleInX.setDuration(700);
        scaleInY.setDuration(700);

        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(view, "ScaleX", 1, 0.53333336f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.53333336f);
        ObjectAnimator translationX = null;
        ObjectAnimator translationY = null;

        switch (corner) {
            case 2:
                translationX = ObjectAnimator.ofFloat(view, "X", 0, -halfWidth * 7 / 30f);
                translationY = ObjectAnimator.ofFloat(view, "Y", halfHeight + top, top + halfHeight * 37 / 30f);
                break;
            case 3:
                translationX = ObjectAnimator.ofFloat(view, "X", halfWidth, -halfWidth * 7 / 30f);
                translationY = ObjectAnimator.ofFloat(view, "Y", halfHeight + top, top + halfHeight * 37 / 30f);
                break;
            case 0:
                translationX = ObjectAnimator.ofFloat(view, "X", 0, -halfWidth * 7 / 30f);
                translationY = ObjectAnimator.ofFloat(view, "Y", top, top + halfHeight * 37 / 30f);
                break;
            case 1:
                translationX = ObjectAnimator.ofFloat(view, "X", halfWidth, -halfWidth * 7 / 30f);
                translationY = ObjectAnimator.ofFloat(view, "Y", top, top + halfHeight * 37 / 30f);
                break;
            // The full-size thumb shrinks by 4/15 to the same visible size as the half-size case
            // (2*halfWidth*4/15 = halfWidth*8/15), and the 11/15 offsets place it at the same
            // bottom-left corner.
            case 5:
                translationX = ObjectAnimator.ofFloat(view, "X", 0, -halfWidth * 11 / 15f);
                translationY = ObjectAnimator.ofFloat(view, "Y", top, top + halfHeight * 11 / 15f);
                scaleOutX = ObjectAnimator.ofFloat(view, "ScaleX", 1, 0.266666667f);
                scaleOutY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.266666667f);
            default:
                break;

        }
        if (translationX != null) {
            translationX.setDuration(600);
        }
        if (translationY != null) {
            translationY.setDuration(600);
        }
        scaleOutX.setDuration(600);
        scaleOutY.setDuration(600);

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showTip(anchor);
            }
        });

        animatorSet.setInterpolator(new LinearInterpolator());
        // The translation pair and the scale pair run at the same time for 600 ms with linear
        // timing, and the tip appears when both end.
        animatorSet.play(translationX).with(translationY);
        animatorSet.play(scaleOutX).with(scaleOutY);

        animatorSet.start();
    }
}
