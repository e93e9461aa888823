/*
 * Shows a horizontally scrollable panorama strip with overlays for the loading, building, error
 * and locked states, and turns taps on the strip and its buttons into PanoramaListener callbacks.
 * Outside code drives the view by calling its state methods for load start and completion, build
 * start, progress, stop, completion and failure. Each of these methods toggles the same shared
 * views, chiefly stateLayout, buildingStateLayout, loadingProgress and panoramaScrollView, so the
 * last call decides what is visible. A loaded bitmap is scaled to a fixed panel height, and its
 * original size is kept. A guide image is shown on first load, tracked through a preference, and
 * hidden by the next tap on the image or by reset.
 */
package com.mm.android.playmodule.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.animation.AnimationEndListener;
import com.mm.android.mobilecommon.animation.AnimationStartListener;
import com.mm.android.mobilecommon.animation.AnimatorHelper;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PanoramaView extends RelativeLayout implements View.OnClickListener {


    /**
     * Set to true by onLoadingPanoramaComplete on a non-null bitmap; onBuildingPanoramaStopped
     * reads it to choose between revealing the strip again and treating the panorama as a load
     * failure.
     */
    public boolean isPanoramaLoaded() {
        return panoramaLoaded;
    }

    /**
     * Receiver of every callback; it starts as a PlayerEventAdapter so callbacks have a target
     * before setPanoramaListener is called, and a null listener makes onClick return early and
     * skips the other notifications.
     */
    private PanoramaListener listener;

    private ImageView touchImage;
    private ImageView guideView;
    private ImageView tipsBackground;
    private ImageView resetButton;
    private ImageView lockedIcon;

    private ProgressBar loadingProgress;
    private ProgressBar buildProgress;

    private TextView tipsText;

    private LinearLayout buildingLayout;
    private LinearLayout stateLayout;

    private FrameLayout displayAndBuildingLayout;
    private RelativeLayout panoramaLayout;
    private RelativeLayout buildingStateLayout;
    private HorizontalScrollView panoramaScrollView;
    private ImageView panoramaImage;

    /**
     * Pixel size of the bitmap as delivered, before scaling to the panel height; both stay 0 until
     * the first successful load.
     */
    private int panoramaWidth;
    private int panoramaHeight;
    private boolean panoramaLoaded = false;
    /**
     * Window index stored by setWinID for callers to read back; showPanoramaPanel passes its own
     * argument to the listener, not this field.
     */
    private int winId;
    /**
     * Used by showTouchIndicator to compute the right margin; it stays 0 until setScreenWidth is
     * called.
     */
    private int screenWidth;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The layout is inflated into this view before initViews, because initViews looks up every
     * child by id.
     */
    public PanoramaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.play_module_media_play_panorama_layout, this);
        initViews();
    }

    private void initViews() {
        panoramaLayout = findViewById(R.id.panorama_layout);
        tipsText = findViewById(R.id.tv_panorama_tips);
        tipsBackground = findViewById(R.id.tv_panorama_tips_bg);

        resetButton = findViewById(R.id.tv_panorama_reset);

        View clickView = findViewById(R.id.tips_layout);

        TextView downloadPanorama = findViewById(R.id.tv_download_panorama);

        displayAndBuildingLayout = findViewById(R.id.panorama_display_and_building_layout);
        stateLayout = findViewById(R.id.panorama_state_layout);
        loadingProgress = findViewById(R.id.panorama_loading_progressbar);

        buildingStateLayout = findViewById(R.id.panorama_building_layout);
        buildingLayout = findViewById(R.id.ll_building_panorama);
        buildProgress = findViewById(R.id.pb_panorama_progress);


        panoramaScrollView = findViewById(R.id.hs_panorama);
        panoramaImage = findViewById(R.id.iv_panorama);
        touchImage = findViewById(R.id.iv_panorama_touch);
        guideView = findViewById(R.id.iv_panorama_guide);

        lockedIcon = findViewById(R.id.iv_locked_state);

        listener = new PlayerEventAdapter();

        resetButton.setOnClickListener(this);
        downloadPanorama.setOnClickListener(this);
        clickView.setOnClickListener(this);
        stateLayout.setOnClickListener(this);

        // Only ACTION_UP acts: it dismisses the guide, flashes the indicator at the screen x, then
        // reports screen x plus image-local x and y to the listener. Returning false leaves the
        // event unconsumed.
        panoramaImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (isGuideShown()) {
                            hideGuide();
                        }
                        showTouchIndicator(event.getRawX());
                        notifyPanoramaTouch(event.getRawX(), event.getX(), event.getY());
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Universal Image Loader display options with memory and disk caching turned on.
     */
    protected final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resizeImage(false)
            .build();

    /**
     * Centres the indicator on the tapped screen x by giving it left and right margins around its
     * fixed width. Example: width 40, rawX 300 and screenWidth 1080 give margins 280 and 760. It
     * then fades from opaque to transparent over 1500 ms and is set GONE when the fade ends.
     */
    private void showTouchIndicator(float rawX) {
        int indicatorWidth = getResources().getDimensionPixelSize(R.dimen.play_module_media_play_panorama_touch_width);
        int marginLeft = (int) rawX - indicatorWidth / 2;
        int marginRight = screenWidth - (int) rawX - indicatorWidth / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(marginLeft, 0, marginRight, 0);
        touchImage.setLayoutParams(params);
        touchImage.setVisibility(VISIBLE);

        AnimatorHelper.startAlphaAnimation(touchImage, 1f, 0f, 1500, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                touchImage.setVisibility(GONE);
            }
        });
    }

    /**
     * All four tip-area ids share one branch, which picks the callback by comparing the shown tip
     * text with the get-failed string. Text set by showPanoramaError(true) routes to
     * onGetFailedTipsClicked; any other text, including the empty one, routes to onTipsClicked.
     */
    @Override
    public void onClick(View view) {

        if (listener == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.panorama_state_layout || id == R.id.tv_panorama_tips_bg || id == R.id.tips_layout
                || id == R.id.tv_panorama_tips) {
            String tipsTextContent = tipsText.getText().toString();
            String serverTimeError = tipsText.getResources().getString(R.string.play_module_media_play_image_get_failed);
            if (TextUtils.equals(tipsTextContent, serverTimeError)) {
                listener.onGetFailedTipsClicked();
            } else {
                listener.onTipsClicked();
            }
        } else if (id == R.id.tv_panorama_reset) {
            // The reset button also dismisses the guide before the listener runs.
            if (isGuideShown()) {
                hideGuide();
            }
            listener.onResetClicked();
        } else if (id == R.id.tv_download_panorama) {
            listener.onDownloadPanoramaClicked();
        }
    }

    public void setPanoramaListener(PanoramaListener panoramaListener) {
        listener = panoramaListener;
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    /**
     * Size of the view as laid out, which is 0 before the first layout pass; the getPanoramaImage
     * methods give the source bitmap size instead.
     */
    public int getDisplayImageWidth() {
        return panoramaImage.getWidth();
    }

    public int getDisplayImageHeight() {
        return panoramaImage.getHeight();
    }

    public int getPanoramaImageWidth() {
        return panoramaWidth;
    }

    public int getPanoramaImageHeight() {
        return panoramaHeight;
    }

    private void showDisplayPanel(int winId) {
        displayAndBuildingLayout.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onPanoramaPanelShown(winId);
        }
    }

    /**
     * With animation, the panel slides vertically from an offset of one panel height to its
     * resting place over 200 ms. Its content is made visible when the slide starts, so it moves in
     * already shown; without animation the content appears at once. Either way the listener gets
     * onPanoramaPanelShown with the given winId.
     */
    public void showPanoramaPanel(boolean isWithAnim, final int winId) {
        if (isWithAnim) {
            int panoramaHeight = getResources().getDimensionPixelSize(R.dimen.play_module_media_play_panorama_height);
            AnimatorHelper.startTranslationAnimation(panoramaLayout, panoramaHeight, 0f, 200, new LinearInterpolator(),
                new AnimationStartListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        showDisplayPanel(winId);
                    }
                });

        } else {
            showDisplayPanel(winId);
        }
    }


    private void notifyPanoramaTouch(float rawX, float x, float y) {
        if (listener != null) {
            listener.onPanoramaTouched(rawX,x,y);
        }
    }

    /**
     * Prompt state used when no panorama exists: the tip asks for one to be set, the reset button
     * shows the refresh icon, the building and image views are hidden, and the listener hears that
     * any build has ended.
     */
    public void showBuildPanoramaFirst() {

        Logger2.log("PTZ", "showBuildPanoramaFirst: ");
        hideLockedState();
        stateLayout.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);

        tipsText.setText(R.string.play_module_media_play_set_panorama_first);
        tipsBackground.setVisibility(View.VISIBLE);
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);

        buildingStateLayout.setVisibility(GONE);
        loadingProgress.setVisibility(GONE);
        panoramaScrollView.setVisibility(GONE);

        if (listener != null) {
            listener.onBuildingPanoramaEnded();
        }
    }

    /**
     * Switches to the building view with progress cleared to 0 and the reset button shown as a
     * cancel button; emptying the tip text makes a later click on the tips area go to
     * onTipsClicked.
     */
    public void onBuildingPanoramaStarted() {
        loadingProgress.setVisibility(GONE);

        Logger2.log("PTZ", "onBuildingPanoramaStarted: ");
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_cancel);
        hideLockedState();
        buildingStateLayout.setVisibility(View.VISIBLE);

        buildProgress.setProgress(0);

        stateLayout.setVisibility(View.GONE);
        tipsText.setText("");
        panoramaScrollView.setVisibility(GONE);

        if (listener != null) {
            listener.onBuildingPanoramaStarted();
        }
    }

    /**
     * Keeps the building view visible on each update, so a progress report that arrives without
     * onBuildingPanoramaStarted still shows it; no listener callback is sent.
     */
    public void onUpdateBuildingPanoramaProgress(int progress) {
        loadingProgress.setVisibility(GONE);
        Logger2.log("PTZ", "onUpdateBuildingPanoramaProgress: ");
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_cancel);
        buildingStateLayout.setVisibility(View.VISIBLE);
        buildProgress.setProgress(progress);

        stateLayout.setVisibility(View.GONE);
        tipsText.setText("");
        panoramaScrollView.setVisibility(GONE);
    }

    /**
     * The empty tip text with no background leaves only the clickable state area, and clicks there
     * go to onTipsClicked. The lock icon appears only when hasPanorama is true.
     */
    public void onLoadingPanoramaFailed(boolean hasPanorama) {
        Logger2.log("PTZ", "onLoadingPanoramaFailed: ");
        loadingProgress.setVisibility(GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        tipsText.setText("");
        tipsBackground.setVisibility(View.GONE);
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);
        buildingStateLayout.setVisibility(GONE);
        panoramaScrollView.setVisibility(GONE);
        if (hasPanorama) {
            showLockedState();
        }

        if (listener != null) {
            listener.onLoadingPanoramaFailed();
        }
    }

    private void showLockedState() {
        lockedIcon.setVisibility(VISIBLE);
    }

    public void hideLockedState() {
        lockedIcon.setVisibility(GONE);
    }

    /**
     * Unlike onLoadingPanoramaFailed, this shows the build-failed tip with its background, never
     * shows the lock icon, and reports onBuildingPanoramaEnded.
     */
    public void onBuildingPanoramaFailed(boolean hasPanorama) {
        loadingProgress.setVisibility(GONE);
        Logger2.log("PTZ", "onBuildingPanoramaFailed: hasPanorama == " + hasPanorama);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        tipsText.setText(R.string.play_module_media_play_image_build_failed);
        tipsBackground.setVisibility(View.VISIBLE);
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);
        buildingStateLayout.setVisibility(GONE);
        panoramaScrollView.setVisibility(GONE);

        if (listener != null) {
            listener.onBuildingPanoramaEnded();
        }
    }

    /**
     * true selects the get-failed tip, which onClick matches to call onGetFailedTipsClicked; false
     * selects the set-panorama-first prompt. No listener callback is sent.
     */
    public void showPanoramaError(boolean getFailed) {
        hideLockedState();
        loadingProgress.setVisibility(GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(true);
        if (getFailed) {
            tipsText.setText(R.string.play_module_media_play_image_get_failed);
        } else {
            tipsText.setText(R.string.play_module_media_play_set_panorama_first);
        }
        tipsBackground.setVisibility(View.VISIBLE);
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);


        buildingStateLayout.setVisibility(GONE);
        panoramaScrollView.setVisibility(GONE);
    }

    /**
     * There are three outcomes: with no panorama the view goes to the set-first prompt; a panorama
     * already loaded is revealed again with the state overlay hidden; a panorama never loaded is
     * handled as a load failure without the lock icon.
     */
    public void onBuildingPanoramaStopped(boolean hasPanorama) {
        loadingProgress.setVisibility(GONE);
        Logger2.log("PTZ", "onBuildingPanoramaStoped: hasPanorama == " + hasPanorama);
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);
        buildingStateLayout.setVisibility(GONE);

        if (!hasPanorama) {
            showBuildPanoramaFirst();
        } else {
            if (panoramaLoaded) {
                stateLayout.setVisibility(GONE);
                panoramaScrollView.setVisibility(panoramaLoaded ? VISIBLE : GONE);
            } else {
                onLoadingPanoramaFailed(false);
            }
        }
    }

    /**
     * The listener is told first, then every overlay and the strip are hidden; the strip stays
     * hidden until onLoadingPanoramaComplete shows it again.
     */
    public void onBuildingPanoramaCompleted() {
        if (listener != null) {
            listener.onBuildingPanoramaEnded();
        }
        Logger2.log("PTZ", "onBuildingPanoramaCompleted: ");
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);

        stateLayout.setVisibility(GONE);
        buildingStateLayout.setVisibility(GONE);
        panoramaScrollView.setVisibility(GONE);
        loadingProgress.setVisibility(GONE);
    }

    /**
     * The state area is made unclickable while loading, so a tap on the loading tip raises no tips
     * callback; the failure and error states make it clickable again.
     */
    public void onLoadingPanoramaStart() {
        Logger2.log("PTZ", "onLoadingPanoramaStart: ");
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(false);
        tipsBackground.setVisibility(View.GONE);
        tipsText.setText(R.string.play_module_video_loading_url);
        loadingProgress.setVisibility(VISIBLE);
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);
        buildingStateLayout.setVisibility(GONE);
        panoramaScrollView.setVisibility(GONE);
        hideLockedState();
    }

    /**
     * Applies the same loading layout as onLoadingPanoramaStart.
     */
    public void showLoadingState() {
        Logger2.log("PTZ", "onLoadingPanoramaStart: ");
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setClickable(false);
        tipsBackground.setVisibility(View.GONE);
        tipsText.setText(R.string.play_module_video_loading_url);
        loadingProgress.setVisibility(VISIBLE);
        resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);
        buildingStateLayout.setVisibility(GONE);
        panoramaScrollView.setVisibility(GONE);
        hideLockedState();
    }

    /**
     * A null bitmap changes nothing, so the current state stays. Otherwise the image view is sized
     * to the fixed panel height, with a width that keeps the aspect ratio, and the bitmap is
     * scaled by the same factor. Example: a 4000x1000 image and a 200 px panel height give an
     * 800x200 view and a scale of 0.2.
     */
    public void onLoadingPanoramaComplete(Bitmap loadedImage) {
        Logger2.log("PTZ", "onLoadingPanoramaComplete: loadedImage");
        if (loadedImage != null) {
            panoramaLoaded = true;
            loadingProgress.setVisibility(GONE);
            stateLayout.setVisibility(GONE);
            panoramaScrollView.setVisibility(VISIBLE);
            resetButton.setImageResource(R.drawable.play_module_cloud_btn_refresh);

            int width = loadedImage.getWidth();
            int height = loadedImage.getHeight();

            int displayHeight = getResources().getDimensionPixelSize(R.dimen.play_module_media_play_panorama_height);
            int displayWidth = displayHeight * width / height;
            ViewGroup.LayoutParams params = panoramaImage.getLayoutParams();
            params.width = displayWidth;
            params.height = displayHeight;

            // The unscaled size is kept for getPanoramaImageWidth and getPanoramaImageHeight.
            panoramaWidth = width;
            panoramaHeight = height;

            panoramaImage.setLayoutParams(params);
            Bitmap scaledBitmap = BitmapUtils.scaleBitmap(loadedImage, ((float) displayHeight) / height);
            panoramaImage.setImageBitmap(scaledBitmap);
            hideLockedState();

            // The preference defaults to true, so the guide is tried on every load until
            // showGuideOnce stores false.
            if (isFirstPanoramaShown()) {
                showGuideOnce();
            }
        }
    }


    /**
     * Besides setting the bar, this pulses the building layout from full to half opacity over 1500
     * ms and restores full opacity when the pulse ends.
     */
    public void setProgress(int progress) {
        Logger2.log("PTZ", "setProgress:   " + progress);
        AnimatorHelper.startAlphaAnimation(buildingLayout,1,0.5f,1500, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                buildingLayout.setAlpha(1);
            }
        });
        buildProgress.setProgress(progress);
    }

    private boolean isFirstPanoramaShown() {
        return PreferenceHelper.getInstance(getContext()).getBoolean("media_play_is_panorama_first_shown", true);
    }

    private boolean isGuideShown() {
        return guideView.getVisibility() == View.VISIBLE;
    }

    private void hideGuide() {
        guideView.setVisibility(GONE);
    }

    /**
     * Skipped while the build progress bar is on screen; the preference is set to false only when
     * the guide is actually shown, so a skipped attempt is tried again on the next load.
     */
    private void showGuideOnce() {
        if (!buildProgress.isShown()) {
            guideView.setVisibility(VISIBLE);
            PreferenceHelper.getInstance(getContext()).putBoolean("media_play_is_panorama_first_shown", false);
        }
    }

    public void setWinID(int winId) {
        this.winId = winId;
    }

    public int getWinID(){
        return this.winId;
    }
}
