/*
 * Drives the overlay drawn over one video channel: loading cover, waiting spinner,
 * replay/play/lock/auth panels, offline, masked-camera, error and debug labels. The constructor
 * looks up the child views of a given layout. Each show/hide method switches a group of them and
 * records a small state code, and onClick uses that code to route replay-icon taps to
 * CoverViewListener callbacks. Self-reposting TickTask runnables, posted on view handlers, drive
 * the waiting percentage, a once-per-second speed figure fed by reportTraffic, and the recording
 * clock. setPlayer and setParamInfo must come before calls that read the player or config, and
 * release clears the views, tasks and listeners at the end.
 */
package com.mm.android.playmodule.cover;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoView;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.LocalFileInfo;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One OnClickListener serves the offline help text, the camera-close icon, the replay icon, the
 * check-preview button and the check image, all registered in the constructor.
 */
public class CoverView implements View.OnClickListener {
    private View rootView;
    private final ImageView ptzImage;
    private LinearLayout replayLayout;
    private final ImageView coverImage;
    private final ImageView replayIcon;
    private final TextView replayDescription;
    private final View offlineLayout;
    private final TextView offlineTips;
    private final TextView offlineHelp;
    private final TextView commonTips;
    private final LinearLayout waitingLayout;
    private final ImageView waitingLogo;
    /**
     * Not final because release sets it to null. The progress tick checks it before each use.
     */
    TextView waitingProgress;
    private final ImageView blurCover;
    private final ImageView checkImage;
    private final LinearLayout checkPreviewLayout;
    private final TextView generatingTips;
    private final Button checkPreviewButton;
    final TextView speedTips;
    final TextView recordingTips;
    private final TextView liveShareTime;
    private final TextView p2pTips;
    /**
     * Set through setPlayer. loadCover with a non-empty url, the fade callbacks, updateSpeedTips,
     * updateP2pTips, onPlayStopped and the stats methods all dereference it without a null check.
     */
    VideoView player;
    PlayConfig paramInfo;
    private final DisplayImageOptions coverOptionsBig;
    private final DisplayImageOptions coverOptionsFull;
    private CoverViewListener controlListener;
    private final int channel;
    private ImageCheckListener imageCheckListener;
    /**
     * Routes replay-icon taps in onClick: 1 after showPlay, 2 after the replay, refresh and error
     * panels, 3 after showLocked, 5 after showAuthFailed. -1 means taps are ignored.
     */
    private int state;
    private final boolean enabled = true;
    /**
     * These two constants become the ids of TextViews created at run time. The hide methods find
     * those views again by id in p2pTips' parent.
     */
    private static final int p2p_tips_id = 0x12345667;
    private static final int warning_tips_id = 0x12345678;
    /**
     * These resource ids serve as view ids for the PTZ limit ImageViews created at run time, and
     * as keys in ptzRunnables.
     */
    private final int limitHorId = R.id.cover_view_ptz_limit_hor;
    private final int limitVerId = R.id.cover_view_ptz_limit_ver;
    /**
     * Caches one removal Runnable per limit id. removeCallbacks matches by instance, so a pending
     * removal can only be found if the same object is reused.
     */
    private ConcurrentHashMap<Integer, Runnable> ptzRunnables = new ConcurrentHashMap<>();

    /**
     * Waiting percentage, kept between 0 and 99 by the progress task and reset to 0 by the
     * show-waiting methods and resetProgress.
     */
    private int progressValue = 0;

    /**
     * Base for the periodic jobs in this class. Each subclass reposts itself from execute. cancel
     * sets a flag, so a run that is already queued does nothing even if removeCallbacks misses it.
     */
    abstract class TickTask implements Runnable  {
        private String taskName = "";
        private boolean cancelled = false;

        TickTask(String name) {
            this.taskName = name;
        }

        @Override
        public void run() {
            if (!cancelled) {
                execute();
            }
        }

        void cancel() {
            this.cancelled = true;
        }

        abstract void execute();
    }

    /**
     * Posted by showWaiting and showWaitingWithCountdown. Stopped by hideWaiting, resetProgress,
     * showErrorByCode and release.
     */
    class WaitProgressTask extends TickTask {
        WaitProgressTask(String name) {
            super(name);
        }

        /**
         * Runs in two phases. First it counts countdownSeconds down once per second, and while
         * that lasts no percentage is shown. Then it adds a random 0..9 to the progress and
         * reposts itself after that many tenths of a second. Example: step = 6.7 adds 6 and waits
         * 600 ms. When step is below 1, the value stays the same and the repost has no delay.
         */
        @Override
        public void execute() {
            if (countdownSeconds > 0) {
                if (waitingProgress != null) {
                    String countdownText = waitingProgress.getResources().getString(R.string
                            .common_device_waking_up) + countdownSeconds + "s";
                    waitingProgress.setText(countdownText);
                    // Example with countdownSeconds = 5: ticks one second apart show 5s, 4s, 3s,
                    // 2s and 1s. The sixth tick sees 0 and moves to the percentage phase. If
                    // waitingProgress is null, the count is not decremented and nothing is
                    // reposted.
                    countdownSeconds--;
                    waitingProgress.postDelayed(progressTask, 1000);
                }
                return;
            }

            // Once the value reaches 99 the task shows 99% and returns without reposting, so the
            // chain ends and the text never reaches 100 on its own.
            if (progressValue >= 99) {
                progressValue = 99;
                if (waitingProgress != null) {
                    waitingProgress.setText("99%");
                }
                return;
            }

            double step = Math.random() * 10;
            progressValue = progressValue + (int) step;
            // Example: at 95, a step of 7.3 makes 102, which is clamped to 99, and the task stops.
            if (progressValue >= 99) {
                progressValue = 99;
                if (waitingProgress != null) {
                    waitingProgress.setText("99%");
                }
                return;
            }

            if (waitingProgress != null) {
                waitingProgress.setText(progressValue + "%");
            }

            if (waitingProgress != null) {
                waitingProgress.postDelayed(progressTask, (int) step * 100);
            }
        }
    }

    /**
     * A single shared instance, so removeCallbacks(progressTask) in the hide and reset paths can
     * find what was posted.
     */
    TickTask progressTask = new WaitProgressTask("countProgress");

    /**
     * Every child is looked up once here. offlineHelp, the camera-close container and its icon,
     * the replay icon, the check-preview button and the check image are dereferenced right away,
     * so the layout must contain those ids.
     */
    public CoverView(View root, int channel) {
        this.channel = channel;
        this.rootView = root;
        this.ptzImage = (ImageView) rootView.findViewById(R.id.yuntai_iv);
        this.replayLayout = (LinearLayout) rootView.findViewById(R.id.replay_layout);
        this.coverImage = (ImageView) rootView.findViewById(R.id.cover);
        this.replayIcon = (ImageView) rootView.findViewById(R.id.iv_replay);
        this.replayLayout = (LinearLayout) rootView.findViewById(R.id.replay_layout);
        this.replayDescription = (TextView) rootView.findViewById(R.id.tv_replay_description);
        this.offlineLayout = rootView.findViewById(R.id.rl_offline_layout);
        this.offlineTips = (TextView) rootView.findViewById(R.id.tv_offline_tips);
        this.offlineHelp = (TextView) rootView.findViewById(R.id.tv_offline_help);
        this.offlineHelp.setOnClickListener(this);
        this.commonTips = (TextView) rootView.findViewById(R.id.tv_common_tips);
        this.waitingLayout = (LinearLayout) rootView.findViewById(R.id.waiting_progress_layout);
        this.waitingLogo = (ImageView) rootView.findViewById(R.id.waiting_logo);
        this.waitingProgress = (TextView) rootView.findViewById(R.id.waiting_progressbar);
        this.blurCover = (ImageView) rootView.findViewById(R.id.iv_blur_cover);
        this.checkImage = (ImageView) rootView.findViewById(R.id.iv_image_check);
        this.checkPreviewLayout = (LinearLayout) rootView.findViewById(R.id.check_preview_layout);
        this.generatingTips = (TextView) rootView.findViewById(R.id.tv_generating);
        this.checkPreviewButton = (Button) rootView.findViewById(R.id.btn_check_preview);
        LinearLayout camera_close_ll = (LinearLayout) rootView.findViewById(R.id.ll_camera_close);
        camera_close_ll.findViewById(R.id.iv_camera_close).setOnClickListener(this);
        this.replayIcon.setOnClickListener(this);
        this.checkPreviewButton.setOnClickListener(this);
        this.checkImage.setOnClickListener(this);
        speedTips = (TextView) rootView.findViewById(R.id.tv_speed_tips);
        recordingTips = (TextView) rootView.findViewById(R.id.tv_recording);
        liveShareTime = (TextView) rootView.findViewById(R.id.tv_live_share_time);
        p2pTips = (TextView) rootView.findViewById(R.id.tv_live_p2p);
        // The two option sets differ only in their placeholder drawable. Both cache in memory and
        // on disk and honour EXIF orientation. Each load picks coverOptionsFull when
        // paramInfo.isShowLoading() is true and coverOptionsBig otherwise.
        coverOptionsBig = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.drawable.play_module_common_defaultcover_big)
                .showImageForEmptyUri(R.drawable.play_module_common_defaultcover_big)
                .showImageOnFail(R.drawable.play_module_common_defaultcover_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        coverOptionsFull = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.drawable.play_module_common_defaultcover_full)
                .showImageForEmptyUri(R.drawable.play_module_common_defaultcover_full)
                .showImageOnFail(R.drawable.play_module_common_defaultcover_full)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // The root's tag slot holds the running fade animator used by fadeOutRootView and
        // showRootView, so it starts empty.
        getRootView().setTag(null);
    }

    public void setPlayer(VideoView player) {
        this.player = player;
    }

    public boolean isCommonTipShown(int id) {
        // isShown also requires every ancestor to be visible. The text must equal the string of
        // the given resource exactly.
        return commonTips.isShown() && commonTips.getResources().getString(id).equals(commonTips.getText().toString());
    }

    public void hideP2pTip() {
        TextView tag = (TextView) ((ViewGroup) p2pTips.getParent()).findViewById(p2p_tips_id);
        if (tag != null) {
            ((ViewGroup) p2pTips.getParent()).removeView(tag);
        }
    }

    /**
     * The old label is removed first, so at most one P2P/MTS label exists. The new label goes into
     * p2pTips' parent at the top-left, half transparent, built from the application context.
     */
    public void showP2pTip(boolean isP2p) {
        hideP2pTip();
        Context context = ProviderFactory.getAPPProvider().getAppContext();
        TextView tag = new TextView(context);
        tag.setText(isP2p ? "P2P-talk" : "MTS-talk");
        tag.setTextColor(context.getResources().getColor(R.color.c30));
        tag.setId(p2p_tips_id);
        tag.setAlpha(0.5f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        tag.setLayoutParams(layoutParams);
        ((ViewGroup) p2pTips.getParent()).addView(tag);
    }

    public void hideWarningTip() {
        TextView tag = (TextView) ((ViewGroup) p2pTips.getParent()).findViewById(warning_tips_id);
        if (tag != null) {
            ((ViewGroup) p2pTips.getParent()).removeView(tag);
        }
    }

    public void showWarningTip(String des) {
        // The warning label appears only when Logger2.isDebug is set. In any other build this call
        // does nothing.
        if (!Logger2.isDebug) {
            return;
        }
        hideWarningTip();
        Context context = ProviderFactory.getAPPProvider().getAppContext();
        TextView tag = new TextView(context);
        tag.setText(des);
        tag.setTextColor(context.getResources().getColor(R.color.c10));
        tag.setAlpha(0.5f);
        tag.setId(warning_tips_id);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The label shares the top-left gravity of the P2P label. A 40-pixel top margin (raw
        // pixels, not dp) puts it below that label.
        layoutParams.topMargin = 40;
        tag.setLayoutParams(layoutParams);
        ((ViewGroup) p2pTips.getParent()).addView(tag);
    }

    public void hideCameraClose() {
        LinearLayout camera_close_ll = (LinearLayout) rootView.findViewById(R.id.ll_camera_close);
        if (camera_close_ll != null) {
            // The blurred cover is hidden together with the camera-close container.
            blurCover.setVisibility(View.GONE);
            camera_close_ll.setVisibility(View.GONE);
        }
    }

    /**
     * When cmd is true, the icon and text show and the progress bar hides. When false, only the
     * progress bar shows. The container's own visibility is not changed.
     */
    public void updateCameraClose(boolean cmd) {
        LinearLayout camera_close_ll = (LinearLayout) rootView.findViewById(R.id.ll_camera_close);
        if (camera_close_ll != null) {
            camera_close_ll.findViewById(R.id.pb).setVisibility(cmd ? View.GONE : View.VISIBLE);
            camera_close_ll.findViewById(R.id.iv_camera_close).setVisibility(cmd ? View.VISIBLE : View.GONE);
            camera_close_ll.findViewById(R.id.tv_camera_close).setVisibility(cmd ? View.VISIBLE : View
                    .GONE);
        }
    }

    /**
     * Makes the container visible with its progress hidden. The icon only appears when cancelling
     * is offered, and the text switches between the cancel-mask and masked strings. The replay and
     * offline panels are hidden so they do not overlap it.
     */
    public void showCameraClose(boolean showCancelCameraClose) {
        LinearLayout camera_close_ll = (LinearLayout) rootView.findViewById(R.id.ll_camera_close);
        if (camera_close_ll != null) {
            camera_close_ll.setVisibility(View.VISIBLE);
            camera_close_ll.findViewById(R.id.pb).setVisibility(View.GONE);
            camera_close_ll.findViewById(R.id.iv_camera_close).setVisibility(showCancelCameraClose ? View
                    .VISIBLE : View.GONE);
            camera_close_ll.findViewById(R.id.tv_camera_close).setVisibility(View.VISIBLE);
            ImageView iv_camera_close = (ImageView) camera_close_ll.findViewById(R.id.iv_camera_close);
            iv_camera_close.setImageResource(R.drawable.play_module_btn_tp7_unblank);
            TextView tv_camera_close = (TextView) camera_close_ll.findViewById(R.id.tv_camera_close);
            tv_camera_close.setText(showCancelCameraClose ? R.string.play_live_cancel_mask : R.string.play_live_masked);
            replayLayout.setVisibility(View.GONE);
            offlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any value other than "small" selects the spread drawable. The icon is centred, shown and
     * hidden again 800 ms later. With no layout params nothing is shown.
     */
    public void showYuntaiIcon(String yuntaiAction) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ptzImage.getLayoutParams();
        if (params != null) {
            if (Gravity.CENTER != params.gravity) {
                params.gravity = Gravity.CENTER;
                ptzImage.setLayoutParams(params);
            }
            ptzImage.setImageResource("small".equals(yuntaiAction) ? R.drawable.play_module_yuntai_pinch : R.drawable
                    .play_module_yuntai_spread);
            ptzImage.setVisibility(View.VISIBLE);
            ptzImage.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ptzImage.setVisibility(View.GONE);
                }
            }, 800);
        }

    }

    public void showPtzLimit(String limitStr) {
        Logger2.debug("cacheLog ptzMove", "_", getClass().getSimpleName(),
                Thread.currentThread().getId(),
                "showPtzLimit " + limitStr);

        // Expects "horizontal,vertical". Example "1,-1": the horizontal "1" draws the left-limit
        // strip at Gravity.LEFT, and the vertical "-1" draws the up-limit strip at Gravity.TOP. A
        // string without exactly two parts is ignored.
        String[] limit = limitStr.split(",");
        if (limit == null || limit.length != 2) {
            return;
        }

        showLimitImage(limit[0], true);
        showLimitImage(limit[1], false);
    }

    private void showLimitImage(String limit, boolean isHor) {
        // Only "1" and "-1" draw anything. Any other value, such as "0", leaves that axis
        // untouched.
        if ("-1".equals(limit) || "1".equals(limit)) {
            ImageView limitView = (ImageView) getOrCreateLimitView(isHor ? limitHorId : limitVerId);
            limitView.setImageResource("1".equals(limit) ?
                    isHor ? R.drawable.play_module_video_cloudstage_direction_limit_left
                            : R.drawable.play_module_video_cloudstage_direction_limit_down
                    : isHor ? R.drawable.play_module_video_cloudstage_direction_limit_right
                    : R.drawable.play_module_video_cloudstage_direction_limit_up);
            limitView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Horizontal limits are full-height strips as wide as their image. Vertical limits are
            // full-width strips as tall as their image.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    isHor ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    isHor ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = "1".equals(limit) ?
                    isHor ? Gravity.LEFT : Gravity.BOTTOM
                    : isHor ? Gravity.RIGHT : Gravity.TOP;
            limitView.setLayoutParams(params);
            attachLimitView(limitView, isHor ? limitHorId : limitVerId);
            Runnable action = getPtzRunnable(isHor ? limitHorId : limitVerId);
            // Removing the pending removal before posting a new one restarts the 1150 ms window,
            // so repeated limit reports keep the strip on screen.
            limitView.removeCallbacks(action);
            p2pTips.postDelayed(action, 1150);
        }
    }

    private Runnable getPtzRunnable(final int id) {
        Runnable runnable = ptzRunnables.get(id);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    removeLimitView(id);
                }
            };
            ptzRunnables.put(id, runnable);
        }
        return runnable;
    }


    /**
     * Adds the view only if no child with this id is present. Otherwise the existing child, which
     * getOrCreateLimitView already returned and configured, is just made visible again.
     */
    private void attachLimitView(View view, int id) {
        View child = ((ViewGroup) p2pTips.getParent()).findViewById(id);
        if (child == null) {
            ((ViewGroup) p2pTips.getParent()).addView(view);
        } else {
            child.setVisibility(View.VISIBLE);
        }
    }

    private void removeLimitView(int id) {
        View view = ((ViewGroup) p2pTips.getParent()).findViewById(id);
        if (view != null) {
            ((ViewGroup) p2pTips.getParent()).removeView(view);
        }
    }

    /**
     * Reuses the attached view with this id when one exists. A new ImageView gets the id but is
     * not attached here; attachLimitView does that.
     */
    private View getOrCreateLimitView(int id) {
        ImageView view = (ImageView) ((ViewGroup) p2pTips.getParent()).findViewById(id);
        if (view == null) {
            Context context = p2pTips.getContext();
            view = new ImageView(context);
            view.setId(id);
        }
        return view;
    }

    public void setImageCheckListener(ImageCheckListener listener) {
        this.imageCheckListener = listener;
    }

    public void setParamInfo(PlayConfig paramInfo) {
        // Rejects null here. Other methods still check paramInfo for null because release clears
        // it.
        if (paramInfo == null) {
            throw new IllegalArgumentException("CoverViewParamInfo must not be null");
        }

        this.paramInfo = paramInfo;
    }

    private int getChannel() {
        return channel;
    }

    public void setControlListener(CoverViewListener listener) {
        this.controlListener = listener;
    }

    /**
     * Shows the common tip on the c40 background and hides the replay, waiting, blur, cover and
     * offline views, so only the message remains.
     */
    public void showError(int resId) {
        commonTips.setBackgroundResource(R.color.c40);
        commonTips.setVisibility(View.VISIBLE);
        commonTips.setText(resId);
        replayLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        blurCover.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
    }

    public void showCoverResource(int resId) {
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setImageDrawable(coverImage.getContext().getResources().getDrawable(resId));
        waitingLayout.setVisibility(View.GONE);
        LinearLayout camera_close_ll = (LinearLayout) rootView.findViewById(R.id.ll_camera_close);
        if (camera_close_ll != null) {
            camera_close_ll.setVisibility(View.GONE);
        }
    }

    public void showCover(String url) {
        loadCover(url, true);
    }


    /**
     * When logEvent is true and the channel has a player source, the load uses
     * FileImageDecoderImpl keyed by the device serial. That source must then be a DeviceSource, or
     * the cast throws. An empty url shows the same placeholder drawable the chosen option set
     * would use.
     */
    private void loadCover(String url, boolean logEvent) {
        coverImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            PlayerSource playerSource = player.getPlayerSource(getChannel());
            if (!logEvent || playerSource == null) {
                ImageLoader.getInstance().displayImage(url,
                        new ImageViewAware(coverImage, false),
                        paramInfo != null && paramInfo.isShowLoading() ? coverOptionsFull : coverOptionsBig);
            } else {
                ImageLoader.getInstance().displayImage(url,
                        new ImageViewAware(coverImage, false),
                        paramInfo != null && paramInfo.isShowLoading() ? coverOptionsFull : coverOptionsBig,
                        new FileImageDecoderImpl(((DeviceSource) playerSource).getDeviceSn()));
            }
        } else {
            coverImage.setImageResource(paramInfo != null && paramInfo.isShowLoading() ? R.drawable
                    .play_module_common_defaultcover_full : R.drawable.play_module_common_defaultcover_big);
        }
        waitingLayout.setVisibility(View.GONE);
        LinearLayout camera_close_ll = (LinearLayout) rootView.findViewById(R.id.ll_camera_close);
        if (camera_close_ll != null) {
            camera_close_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike loadCover, this changes no visibility and does nothing for an empty url or a channel
     * without a source.
     */
    public void loadCoverWithStats(String url) {
        if (!TextUtils.isEmpty(url)) {
            PlayerSource playerSource = player.getPlayerSource(getChannel());
            if (playerSource != null) {
                ImageLoader.getInstance().displayImage(url,
                        new ImageViewAware(coverImage, false),
                        paramInfo != null && paramInfo.isShowLoading() ? coverOptionsFull : coverOptionsBig,
                        new FileImageDecoderImpl(((DeviceSource) playerSource).getDeviceSn()));
            }
        }
    }

    public void loadCoverNoStats(String url) {
        loadCover(url, false);
    }

    /**
     * Passes the caller's listener and decoder straight to the image loader. Unlike loadCover, it
     * leaves the camera-close container as it is.
     */
    public void loadCoverWithListener(String url, SimpleImageLoadingListener listener, FileImageDecoder
            fileImageDecoder) {
        coverImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url,
                    new ImageViewAware(coverImage, false),
                    paramInfo != null && paramInfo.isShowLoading() ? coverOptionsFull : coverOptionsBig,
                    listener, fileImageDecoder);
        }
        waitingLayout.setVisibility(View.GONE);
    }

    public void showOffline(boolean show) {
        offlineLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // A running fade would hide the cover when cancelled, so it is cancelled before the
            // cover is set visible.
            cancelAnimation(coverImage);
            coverImage.setVisibility(View.VISIBLE);
            replayLayout.setVisibility(View.GONE);
            blurCover.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.GONE);
            checkPreviewLayout.setVisibility(View.GONE);
            commonTips.setVisibility(View.GONE);
            // This method only hides the help button when the feature is unsupported. It never
            // makes the button visible.
            if (!ProviderFactory.getFuncControlProvider().isOfflineHelpSupported()) {
                offlineHelp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the no-record text with the check-preview area and hides the cover, blur, replay,
     * waiting and offline views.
     */
    public void showNoRecord() {
        replayLayout.setBackgroundResource(R.color.c40);
        commonTips.setVisibility(View.VISIBLE);
        commonTips.setText(R.string.play_module_media_play_no_record_here);
        replayLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.VISIBLE);
        blurCover.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the blurred cover with the check-preview button, hiding the generating tip and the
     * replay panel. hideCheckPreview undoes this and brings the replay panel back.
     */
    public void showCheckPreview() {
        blurCover.setVisibility(View.VISIBLE);
        generatingTips.setVisibility(View.GONE);
        checkPreviewButton.setVisibility(View.VISIBLE);

        replayLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.VISIBLE);
    }

    public void hideCheckPreview() {
        blurCover.setVisibility(View.GONE);
        generatingTips.setVisibility(View.GONE);
        checkPreviewButton.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);

        replayLayout.setVisibility(View.VISIBLE);
    }

    public void showReplay() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.play_module_videotape_icon_replay);
        replayDescription.setText(R.string.play_module_media_play_replay_tip);
        replayDescription.setVisibility(View.VISIBLE);
        replayLayout.setBackgroundResource(R.color.c40);

        coverImage.setVisibility(View.GONE);
        blurCover.setVisibility(View.GONE);
        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);

        // With state 2, a tap on the replay icon reports onReplayClick.
        state = 2;
    }

    /**
     * Only a tag holding an ObjectAnimator is treated as a fade. Cancelling runs the fade
     * listener, which hides the view, so callers set VISIBLE after this call, never before it.
     */
    private void cancelAnimation(View view) {
        if (view.getTag() instanceof ObjectAnimator) {
            ObjectAnimator animator = (ObjectAnimator) view.getTag();
            if (animator != null) {
                animator.cancel();
                view.setTag(null);
            }
        }
    }

    /**
     * Fades alpha from 1 to 0 over 300 ms and keeps the animator in the view's tag so
     * cancelAnimation can find it. The end and cancel callbacks restore alpha to 1 and then choose
     * the final visibility, so a faded view is never left transparent and visible.
     */
    private void fadeOutView(final View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "Alpha", 1.0f, 0.0f);
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                PlayerSource playerSource = player.getPlayerSource(getChannel());
                // Local files and both recording source types count as local playback.
                boolean isLocalFile = playerSource != null && (playerSource instanceof LocalFileInfo || playerSource
                        instanceof RecordInfo2 || playerSource instanceof RecordFileInfo);
                // The cover is kept visible only for a paused local or recorded source with
                // controls shown. Every other fade ends with the view gone. Because the check runs
                // after the animation, player must still be set at that point.
                if (view.getId() == R.id.cover &&
                        player.getPlayState(getChannel()) == PlayState.PAUSE
                        && paramInfo != null && paramInfo.isShowControls() && isLocalFile) {
                    view.setAlpha(1.0f);
                    view.setVisibility(View.VISIBLE);
                    view.setTag(null);
                } else {
                    view.setAlpha(1.0f);
                    view.setVisibility(View.GONE);
                    view.setTag(null);
                    // A faded ImageView whose drawable is a running frame animation has that
                    // animation stopped, so it does not keep running while hidden.
                    if (view instanceof ImageView) {
                        Drawable d = ((ImageView) view).getDrawable();
                        if (d != null && d instanceof AnimationDrawable && ((AnimationDrawable) d).isRunning()) {
                            ((AnimationDrawable) d).stop();
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                PlayerSource playerSource = player.getPlayerSource(getChannel());
                boolean isLocalFile = playerSource != null && (playerSource instanceof LocalFileInfo || playerSource
                        instanceof RecordInfo2 || playerSource instanceof RecordFileInfo);
                if (view.getId() == R.id.cover && player.getPlayState(getChannel()) == PlayState.PAUSE &&
                        paramInfo != null && paramInfo
                        .isShowControls() && isLocalFile) {
                    view.setAlpha(1.0f);
                    view.setVisibility(View.VISIBLE);
                    view.setTag(null);
                } else {
                    view.setAlpha(1.0f);
                    view.setVisibility(View.GONE);
                    view.setTag(null);
                    if (view instanceof ImageView) {
                        Drawable d = ((ImageView) view).getDrawable();
                        if (d != null && d instanceof AnimationDrawable && ((AnimationDrawable) d).isRunning()) {
                            ((AnimationDrawable) d).stop();
                        }
                    }
                }
            }
        });
        view.setTag(anim);
        anim.start();
    }

    public void showRootView() {
        // The fade is cancelled first, because its cancel callback would otherwise hide the root
        // again.
        cancelAnimation(getRootView());
        getRootView().setVisibility(View.VISIBLE);
        getRootView().bringToFront();
    }

    public void fadeOutRootView() {
        fadeOutView(getRootView());
    }

    private View getRootView() {
        return rootView;
    }

    public void hideSpeedTips() {
        // Two layouts are supported. Either speedTips sits directly in layout_root, or it sits in
        // its own container next to the ability icons, in which case the whole container is
        // hidden.
        ViewGroup parent = (ViewGroup) speedTips.getParent();
        if (parent.getId() == R.id.layout_root) {
            speedTips.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    public void updateSpeedTips() {
        // The speed readout is visible only while the channel is PLAYING or PAUSE.
        if (player.getPlayState(channel) != PlayState.PLAYING && player.getPlayState(channel) != PlayState.PAUSE) {
            hideSpeedTips();
        } else {
            ViewGroup parent = (ViewGroup) speedTips.getParent();
            if (parent.getId() == R.id.layout_root) {
                speedTips.setVisibility(View.VISIBLE);
            } else {
                parent.setVisibility(View.VISIBLE);
                speedTips.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideRecordingTips() {
        recordingTips.setVisibility(View.GONE);
        recordingTips.setText("");
    }

    public void showRecordingTips() {
        recordingTips.setVisibility(View.VISIBLE);
        // Shows the elapsed time kept by the record timer, for example 00:00:07 after seven ticks.
        recordingTips.setText(formatDuration(recordElapsedMs));
    }

    /**
     * Only the top padding is set. In the container layout the container is padded instead of
     * speedTips. The recording tip keeps its other three paddings.
     */
    public void setTipsPadding(int topPadding) {
        if (null != speedTips) {
            ViewGroup parent = (ViewGroup) speedTips.getParent();
            if (parent.getId() == R.id.layout_root) {
                speedTips.setPadding(0, topPadding, 0, 0);
            } else if (parent.getId() == R.id.layout_root) {
                speedTips.setPadding(0, topPadding, 0, 0);
            } else {
                parent.setPadding(0, topPadding, 0, 0);
            }
        }
        if (null != recordingTips) {
            recordingTips.setPadding(recordingTips.getPaddingLeft(), topPadding, recordingTips
                    .getPaddingRight(), recordingTips.getPaddingBottom());
        }
    }

    public void hideLiveShareTime() {
        liveShareTime.setVisibility(View.GONE);
        liveShareTime.setText("");
    }

    public void showLiveShareTime(String shareTime) {
        liveShareTime.setVisibility(View.VISIBLE);
        liveShareTime.setText(shareTime);
    }

    void hideP2pTips() {
        p2pTips.setVisibility(View.GONE);
        p2pTips.setText("");
    }

    /**
     * Builds a debug-only diagnostic label. It is hidden, together with the P2P/MTS tag, unless
     * the channel is PLAYING and Logger2.isDebug is set. Sources that are not Encryptable leave
     * the label's text as it was.
     */
    void updateP2pTips() {
        int channel = getChannel();

        if (player.getPlayState(channel) != PlayState.PLAYING) {
            hideP2pTips();
            hideP2pTip();
            return;
        } else {
            if (!Logger2.isDebug) {
                hideP2pTips();
                hideP2pTip();
                return;
            }
        }

        PlayerSource playerSource = player.getPlayerSource(channel);
        if (playerSource instanceof Encryptable) {
            String MTS = "MTS:";
            String HTTPS = "HTTPS:";
            String ENCRYPT = "NO-ENCRYPT-play";

            String stream_s = "";
            if (playerSource instanceof PlayerInfo) {
                if(player.isWindowShown(channel)){
                    // The talk tag is drawn only when the player window is shown. A stream mode of
                    // 0 gives "P2P-talk"; any other mode gives "MTS-talk".
                    showP2pTip(LCSDK_Talk.getCurStreamMode() == 0);
                }
                // Live sources get a slot suffix: "-0" for slot 0 and "-1" for any other slot.
                stream_s = ((PlayerInfo) playerSource).getSlot() == 0 ? "-0" : "-1";
            }

            if (!player.isWindowVisible(channel)) {
                MTS = "MTS:";
            } else {
                // A visible window takes its link label from the device source, so an Encryptable
                // source here must also be a DeviceSource.
                DeviceSource deviceSource = (DeviceSource) playerSource;
                MTS = getP2pLinkLabel(deviceSource);
            }

            if (playerSource.getSourceType() == 1) {
                HTTPS = "HTTPS:";
            } else {
                HTTPS = "RTSP:";
            }

            if (((Encryptable) playerSource).isEncrypted()) {
                ENCRYPT = "ENCRYPT-play";
            } else {
                ENCRYPT = "NO-ENCRYPT-play";
            }
            // Sources of this type always get the fixed label "MTS:HTTPS:ENCRYPT-play", whatever
            // was computed above.
            if (playerSource instanceof RecordInfo2) {
                MTS = "MTS:";
                HTTPS = "HTTPS:";
                ENCRYPT = "ENCRYPT-play";
            }

            // Example: a live source that is encrypted, has source type 1, slot 0, a visible
            // window and link type 1 shows "P2P_P2P:HTTPS:ENCRYPT-play-0".
            showP2pTipText(MTS + HTTPS + ENCRYPT + stream_s);
        }
    }

    private String getP2pLinkLabel(DeviceSource deviceSource) {
        String MTS;
        // Link types -1 and 2 both read as relay. Any value other than -1, 0, 1 or 2 reads as
        // "P2P_NULL:".
        switch (LCSDK_Login.getInstance().getP2PLinkType(deviceSource.getDeviceSn())) {
            case -1:
                MTS = "P2P_RELAY:";
                break;
            case 0:
                MTS = "P2P_LOCAL:";
                break;
            case 1:
                MTS = "P2P_P2P:";
                break;
            case 2:
                MTS = "P2P_RELAY:";
                break;
            default:
                MTS = "P2P_NULL:";
        }
        return MTS;
    }

    private void showP2pTipText(String des) {
        p2pTips.setVisibility(View.VISIBLE);
        p2pTips.setAlpha(0.5f);
        p2pTips.setText(des);
    }

    /**
     * Works only in the container layout, where child 1 is the smart-locate icon and child 2 the
     * cruise icon. Other type names, and the layout_root layout, are ignored.
     */
    public void updateAbilityVisibility(String type, boolean isOn) {
        ViewGroup parent = (ViewGroup) speedTips.getParent();
        if (parent.getId() == R.id.layout_root) {
            return;
        } else {
            if (UniDeviceInfo.AbilitysSwitch.smartLocate.name().equals(type)) {
                parent.getChildAt(1).setVisibility(isOn ? View.VISIBLE : View.GONE);
            } else if (UniDeviceInfo.AbilitysSwitch.regularCruise.name().equals(type)) {
                parent.getChildAt(2).setVisibility(isOn ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showWaiting() {
        cancelAnimation(waitingLayout);
        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.bringToFront();
        ((AnimationDrawable) waitingLogo.getDrawable()).start();
        progressValue = 0;
        // A zero countdown makes the progress task start with percentages on its first tick.
        countdownSeconds = 0;
        waitingProgress.setText("0%");
        waitingProgress.post(progressTask);
        replayLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        speedTips.setVisibility(View.GONE);
    }

    /**
     * Seconds left in the wake-up countdown. The progress task decrements it, and the show-waiting
     * methods and resetProgress set it.
     */
    int countdownSeconds = 5;
    public void showWaitingWithCountdown(boolean showCountdown) {
        cancelAnimation(waitingLayout);
        waitingLayout.setVisibility(View.VISIBLE);
        waitingLayout.bringToFront();
        ((AnimationDrawable) waitingLogo.getDrawable()).start();
        progressValue = 0;
        countdownSeconds = showCountdown ? 5 : 0;
        // During a countdown the text stays empty until the first tick, which the post queues
        // next, writes the seconds.
        waitingProgress.setText(showCountdown ? "" : "0%");
        waitingProgress.post(progressTask);
        replayLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        speedTips.setVisibility(View.GONE);
    }

    /**
     * The fade hides the layout after 300 ms, while the progress tick is removed at once.
     */
    public void hideWaiting() {
        fadeOutView(waitingLayout);
        waitingProgress.removeCallbacks(progressTask);
    }

    public void hideCoverImage() {
        fadeOutView(coverImage);
    }

    public void updateLayoutSize(final boolean fullScreen) {
        updateWaitingLayout(fullScreen);
        updateLayoutForOrientation(fullScreen);
        updateOfflineHelpLayout(fullScreen);
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 15 dp gives 41.25 + 0.5, truncated to 41.
     */
    private int dpToPx(float dp) {
        final float scale = rootView.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Full screen uses 14 sp with no padding. The small window uses 12 sp, 20 dp of space above
     * the logo and 15 dp below the percentage.
     */
    private void updateWaitingLayout(boolean fullScreen) {
        if (fullScreen) {
            waitingLogo.setPadding(0, 0, 0, 0);
            waitingProgress.setPadding(0, 0, 0, 0);
            waitingProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        } else {
            waitingLogo.setPadding(0, dpToPx(20), 0, 0);
            waitingProgress.setPadding(0, 0, 0, dpToPx(15));
            waitingProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * Same rule as the waiting layout: 14 sp without extra padding in full screen, 12 sp with 15
     * dp icon padding otherwise. The P2P tag added at run time is resized too when present.
     */
    private void updateLayoutForOrientation(boolean fullScreen) {
        LinearLayout cameraCloseView = (LinearLayout) rootView.findViewById(R.id.ll_camera_close);
        if (fullScreen) {
            replayIcon.setPadding(0, 0, 0, 0);
            replayDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            commonTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            offlineTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            offlineHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            speedTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if(cameraCloseView != null) {
                ImageView iconView = (ImageView) cameraCloseView.findViewById(R.id.iv_camera_close);
                if (iconView != null) {
                    iconView.setPadding(0, 0, 0, 0);
                }
                TextView textView = (TextView) cameraCloseView.findViewById(R.id.tv_camera_close);
                if (textView != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
            p2pTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            TextView tag_p2p = (TextView) ((ViewGroup) p2pTips.getParent()).findViewById(p2p_tips_id);
            if(tag_p2p != null) {
                tag_p2p.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

        } else {
            replayIcon.setPadding(0, dpToPx(15), 0, 0);
            replayDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            commonTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            offlineTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            offlineHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            speedTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if(cameraCloseView != null) {
                ImageView iconView = (ImageView) cameraCloseView.findViewById(R.id.iv_camera_close);
                if (iconView != null) {
                    iconView.setPadding(0, dpToPx(15), 0, 0);
                }
                TextView textView = (TextView) cameraCloseView.findViewById(R.id.tv_camera_close);
                if (textView != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
            }
            p2pTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            TextView tag_p2p = (TextView) ((ViewGroup) p2pTips.getParent()).findViewById(p2p_tips_id);
            if(tag_p2p != null) {
                tag_p2p.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
        ViewGroup parent = (ViewGroup) speedTips.getParent();
        if (parent.getId() == R.id.layout_root) {

        } else {
            // This branch expects the speed container to have children at indexes 1 and 2.
            View child1 = parent.getChildAt(1);
            View child2 = parent.getChildAt(2);
            // With the loading style, all three items get 10 dp top and 2 dp right padding.
            // Otherwise full screen uses 2 dp right only, and the small window gives the two icons
            // 3 dp above and below.
            if (paramInfo != null && paramInfo.isShowLoading()) {
                speedTips.setPadding(0, dpToPx(10), dpToPx(2), 0);
                child1.setPadding(0, dpToPx(10), dpToPx(2), 0);
                child2.setPadding(0, dpToPx(10), dpToPx(2), 0);
            } else {
                if (fullScreen) {
                    speedTips.setPadding(0, dpToPx(0), dpToPx(2), 0);
                    child1.setPadding(0, dpToPx(0), dpToPx(2), 0);
                    child2.setPadding(0, dpToPx(0), dpToPx(2), 0);
                } else {
                    speedTips.setPadding(0, dpToPx(0), dpToPx(0), 0);
                    child1.setPadding(0, dpToPx(3), dpToPx(0), dpToPx(3));
                    child2.setPadding(0, dpToPx(3), dpToPx(0), dpToPx(3));
                }
            }

        }
    }

    private void updateOfflineHelpLayout(final boolean fullScreen) {
        // Both pieces of work are posted to the views' message queues, so they run after this call
        // returns rather than inside it.
        replayDescription.post(new Runnable() {

            @Override
            public void run() {
                replayDescription.requestLayout();
            }
        });
        // The help button is resized only while the offline layout is showing and the feature is
        // supported: wrap-content by 30 dp in full screen, 70 by 25 dp otherwise. Its layout
        // params must be LinearLayout params.
        if (offlineLayout.getVisibility() == View.VISIBLE) {
            offlineHelp.post(new Runnable() {

                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) offlineHelp.getLayoutParams();

                    if (fullScreen) {
                        if (ProviderFactory.getFuncControlProvider().isOfflineHelpSupported()) {
                            params.width = LinearLayout.LayoutParams
                                    .WRAP_CONTENT;
                            params.height = dpToPx(30);
                            params.topMargin = dpToPx(5);
                            offlineHelp.setLayoutParams(params);
                        }
                    } else {
                        if (ProviderFactory.getFuncControlProvider().isOfflineHelpSupported()) {
                            params.width = dpToPx(70);
                            params.height = dpToPx(25);
                            params.topMargin = dpToPx(2);
                            offlineHelp.setLayoutParams(params);
                        }
                    }
                }
            });

        }
    }

    /**
     * Refresh panel with state 2, so a tap on the icon reports onReplayClick.
     */
    public void showReplayRefresh() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.play_module_videotape_icon_refresh);
        replayDescription.setText(R.string.play_module_video_replay_description);
        replayLayout.setBackgroundResource(R.color.c40);
        replayDescription.setVisibility(View.VISIBLE);

        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);
        blurCover.setVisibility(View.GONE);

        state = 2;
    }

    /**
     * The replay panel is transparent here and the cover stays visible behind it. State 5 routes
     * an icon tap to onAuthRetryClick.
     */
    public void showAuthFailed() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.play_module_icon_devicepassword_big);
        replayLayout.setBackgroundResource(R.color.play_module_transparent);
        replayDescription.setText(R.string.play_module_video_auth_failed_lock);
        replayDescription.setVisibility(View.VISIBLE);

        waitingLayout.setVisibility(View.GONE);
        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);
        blurCover.setVisibility(View.GONE);
        cancelAnimation(coverImage);
        coverImage.setVisibility(View.VISIBLE);

        state = 5;
    }

    /**
     * The lock icon is shown without a description. State 3 routes an icon tap to onLockClick.
     */
    public void showLocked() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.play_module_icon_lock_big);
        replayLayout.setBackgroundResource(R.color.play_module_transparent);
        replayDescription.setText("");
        replayDescription.setVisibility(View.GONE);

        waitingLayout.setVisibility(View.GONE);
        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);
        blurCover.setVisibility(View.GONE);
        cancelAnimation(coverImage);
        coverImage.setVisibility(View.VISIBLE);

        state = 3;
    }

    /**
     * Stops the tick and zeroes both counters. The text on screen is left as it is.
     */
    public void resetProgress() {
        progressValue = 0;
        countdownSeconds = 0;
        waitingProgress.removeCallbacks(progressTask);
    }

    public void showReplayWithText(int replayIconResire, int replayDescriptionResId) {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(replayIconResire);
        // A resource id of 0 clears the description instead of looking up a string.
        replayDescription.setText(replayDescriptionResId == 0 ? null : replayDescription.getResources().getString
                (replayDescriptionResId));
        replayDescription.setVisibility(View.VISIBLE);

        blurCover.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);

        state = 2;
    }

    /**
     * Picks the description from the error type and code; anything unmatched keeps the refresh
     * text. For example, type 5 with "503006" or type 0 with "101" shows the stream-limit text,
     * and type 0 with "12" shows live-over.
     */
    public void showErrorByCode(String errorCode, int errorType) {
        int descriptionRes = R.string.play_module_video_replay_description;

        if ((errorType == 0 && TextUtils.equals(errorCode, "101"))
                || (errorType == 5 && TextUtils.equals(errorCode, "503006"))) {
            descriptionRes = R.string.play_module_video_play_error_stream_limit;
        } else if (errorType == 3) {
            try {
                // Type 3 maps numeric codes through ErrorMessages. A non-numeric or null code
                // throws NumberFormatException, which is caught, so the default text stays.
                descriptionRes = ErrorMessages.getErrorTipResId(Integer
                        .valueOf(errorCode));
            } catch (NumberFormatException e) {
            }
        } else if (errorType == 0 && TextUtils.equals(errorCode, "12")) {
            descriptionRes = R.string.play_module_live_play_over;
        } else if (errorType == 99 && TextUtils.equals(errorCode, "13031")) {
            descriptionRes = R.string.mobile_common_bec_device_locked;
        }

        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.play_module_videotape_icon_refresh);
        replayDescription.setText(descriptionRes);
        replayDescription.setVisibility(View.VISIBLE);

        coverImage.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        // The waiting layout is hidden outright and its tick removed, with no fade.
        waitingProgress.removeCallbacks(progressTask);

        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        blurCover.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);

        // Every error panel uses state 2, so a tap asks for a replay.
        state = 2;
    }

    /**
     * The replay layout stays visible but with no icon and no text. State -1 makes taps on it do
     * nothing.
     */
    public void hideReplay() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(0);
        replayDescription.setText("");
        replayDescription.setVisibility(View.GONE);

        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);

        state = -1;
    }

    public void hideReplayLayout() {
        replayLayout.setVisibility(View.GONE);
        state = -1;
    }

    /**
     * Play icon on a transparent panel. State 1 routes a tap to onPlayClick. The cover and waiting
     * views are not touched.
     */
    public void showPlay() {
        replayLayout.setVisibility(View.VISIBLE);
        replayIcon.setImageResource(R.drawable.play_module_video_icon_play);
        replayLayout.setBackgroundResource(R.color.play_module_transparent);
        replayDescription.setVisibility(View.GONE);

        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);
        blurCover.setVisibility(View.GONE);

        state = 1;
    }

    public void showCheckImage() {
        checkImage.setVisibility(View.VISIBLE);
    }

    public void hideCheckImage() {
        checkImage.setVisibility(View.GONE);
    }

    /**
     * Every callback receives the channel given to the constructor.
     */
    public interface CoverViewListener {
        void onCheckPreviewClick(int channel);

        void onTagClick(int channel, String tag);

        void onReplayClick(int channel);

        void onPlayClick(int channel);

        void onLockClick(int channel);

        void onAuthRetryClick(int channel);
    }

    public interface ImageCheckListener {
        void onImageCheck(int channel);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();

        if (resId == R.id.btn_check_preview) {
            if (controlListener != null) {
                controlListener.onCheckPreviewClick(getChannel());
            }
        } else if (resId == R.id.iv_replay) {
            if (controlListener != null) {
                // A state with no matching branch, such as -1, makes the replay-icon tap do
                // nothing.
                if (state == 2) {
                    controlListener.onReplayClick(getChannel());
                } else if (state == 1) {
                    controlListener.onPlayClick(getChannel());
                } else if (state == 3) {
                    controlListener.onLockClick(getChannel());
                } else if (state == 5) {
                    controlListener.onAuthRetryClick(getChannel());
                }
            }
        } else if (resId == R.id.iv_image_check) {
            if (imageCheckListener != null) {
                imageCheckListener.onImageCheck(getChannel());
            }
        } else if (resId == R.id.iv_camera_close) {
            if (controlListener != null) {
                controlListener.onTagClick(getChannel(), "BTN_TAG_CLOSE_CAMERA");
            }
        } else if (resId == R.id.tv_offline_help) {
            if (controlListener != null) {
                controlListener.onTagClick(getChannel(), "BTN_TAG_OFFLINE_HELP");
            }
        }
    }

    /**
     * Clears the panels and sets state -1. Flow statistics start only while the window is visible,
     * under "p2pRecord" or "p2pLive" by source type; any other source starts none.
     */
    public void onPlayStopped() {
        replayLayout.setVisibility(View.GONE);
        replayDescription.setVisibility(View.GONE);
        commonTips.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        checkPreviewLayout.setVisibility(View.GONE);
        hideCameraClose();
        state = -1;

        if (player.isWindowVisible(getChannel())) {
            PlayerSource playerSource = player.getPlayerSource(getChannel());
            boolean isRecord = playerSource != null && playerSource instanceof RecordFileInfo;
            boolean isLive = playerSource != null && playerSource instanceof PlayerInfo;
            if (isRecord) {
                PlayUtils.startFlowStatistics(player, getChannel(), "p2pRecord");
            } else if (isLive) {
                PlayUtils.startFlowStatistics(player, getChannel(), "p2pLive");
            }
        }
    }

    /**
     * Reports the flow under the same record or live key as onPlayStopped, with the "rtsp" kind.
     * Any other source reports nothing.
     */
    public void reportRtspStat() {
        PlayerSource playerSource = player.getPlayerSource(getChannel());
        boolean isRecord = playerSource != null && playerSource instanceof RecordFileInfo;
        boolean isLive = playerSource != null && playerSource instanceof PlayerInfo;

        if (isRecord) {
            PlayUtils.reportFlowStatistics(player, getChannel(), "p2pRecord", "rtsp");
        } else if (isLive) {
            PlayUtils.reportFlowStatistics(player, getChannel(), "p2pLive", "rtsp");
        }
    }

    /**
     * Running byte count from reportTraffic. The speed sampler reads it once a second and
     * stopSpeedTimer resets it.
     */
    long totalBytes;

    public void reportTraffic(int traffic) {

        // The local total always grows, even when the source is neither record nor live and no
        // flow is accumulated.
        totalBytes += traffic;
        PlayerSource playerSource = player.getPlayerSource(getChannel());
        boolean isRecord = playerSource != null && playerSource instanceof RecordFileInfo;
        boolean isLive = playerSource != null && playerSource instanceof PlayerInfo;
        if (isRecord) {
            PlayUtils.accumulateFlow("p2pRecord", getChannel(), player, traffic);
        } else if (isLive) {
            PlayUtils.accumulateFlow("p2pLive", getChannel(), player, traffic);
        }
    }

    /**
     * The value of totalBytes at the previous sample, so each sample holds one second's bytes.
     */
    long lastTotalBytes;
    final int sampleCount = 4;
    /**
     * The last four one-second deltas, oldest first. Each sample shifts them left and writes the
     * newest at the end.
     */
    final long[] speedSamples = new long[sampleCount];

    class SpeedSampleTask extends TickTask {

        SpeedSampleTask(String name) {
            super(name);
        }

        @Override
        void execute() {
            // keep the bytes received in each of the last four seconds and average them
            System.arraycopy(speedSamples, 1, speedSamples, 0, sampleCount - 1);

            speedSamples[sampleCount - 1] = totalBytes - lastTotalBytes;
            int speedBytes = 0;
            // If the newest second received nothing, the speed drops to 0 at once, even when older
            // samples hold bytes.
            if (speedSamples[sampleCount - 1] > 0) {
                for (int i = 0; i < sampleCount; i++) {
                    speedBytes += speedSamples[i];
                }
            }
            lastTotalBytes = totalBytes;

            // Always divides by four, even before four samples exist. Example: samples 2048, 4096,
            // 0 and 6144 sum to 12288, giving 3.0 KB/s; a first second of 4096 bytes alone gives
            // 1.0 KB/s.
            speedKBps = (float) speedBytes / (float) 1024 / 4;
            speedKBps = speedKBps > 0 ? speedKBps : 0;

            // The repost depends on speedTimer, which stopSpeedTimer sets to null, so stopping
            // ends the chain.
            if (speedTips != null && speedTimer != null) {
                speedTips.postDelayed(speedTimer, 1000);
            }

            // The UI updater is created once and reused, then run through the activity's UI
            // thread.
            if (null == speedUpdater) {
                speedUpdater = new SpeedUpdateTask("updateSpeed");
            }
            if (paramInfo != null && paramInfo.getActivity() != null) {
                paramInfo.getActivity().runOnUiThread(speedUpdater);
            }
        }
    }

    /**
     * Written by the sampler and read by the update task.
     */
    float speedKBps;

    class SpeedUpdateTask extends TickTask {

        SpeedUpdateTask(String name) {
            super(name);
        }

        @Override
        public void execute() {
            // In full screen neither the text nor the visibility is refreshed.
            if (null != player && !player.isFullScreen()) {
                if (speedTips != null) {
                    // Locale.US keeps a dot as the decimal separator, for example 3.0 gives
                    // "3.00KB/s".
                    speedTips.setText(String.format(Locale.US,"%.2fKB/s", speedKBps));
                }
                updateSpeedTips();
            }
        }
    }

    SpeedSampleTask speedTimer;
    SpeedUpdateTask speedUpdater;

    /**
     * Does nothing while a timer already exists, so repeated calls do not start a second chain.
     */
    public void startSpeedTimer() {
        if (null == speedTimer) {
            speedTimer = new SpeedSampleTask("staticsTimer");
            if (speedTips != null) {
                speedTips.post(speedTimer);
            }
        }
    }

    /**
     * Removes the queued tick and cancels the instance in case one is already running. It then
     * zeroes every counter and sample and clears the text, so the next start begins from zero.
     */
    public void stopSpeedTimer() {
        if (null != speedTips) {
            speedTips.removeCallbacks(speedTimer);
        }
        if (null != speedTimer) {
            speedTimer.cancel();
            speedTimer = null;
        }
        totalBytes = 0;
        lastTotalBytes = 0;
        speedSamples[0] = 0;
        speedSamples[1] = 0;
        speedSamples[2] = 0;
        speedSamples[3] = 0;

        speedKBps = 0;

        if (null != speedTips) {
            speedTips.setText("");
        }
    }

    /**
     * Advanced by 1000 on each update tick. startRecordTimer and stopRecordTimer reset it.
     */
    long recordElapsedMs = 0L;
    RecordTimeTask recordTimer;
    RecordTimeUpdateTask recordTimeUpdater;

    /**
     * Each second it hands the display update to the UI thread, then reposts itself while
     * recordTimer is still set.
     */
    class RecordTimeTask extends TickTask {

        RecordTimeTask(String name) {
            super(name);
        }

        @Override
        void execute() {
            if (null == recordTimeUpdater) {
                recordTimeUpdater = new RecordTimeUpdateTask("updateRecordTime");
            }
            if (paramInfo != null && paramInfo.getActivity() != null) {
                paramInfo.getActivity().runOnUiThread(recordTimeUpdater);
            }
            if (recordingTips != null && recordTimer != null) {
                recordingTips.postDelayed(recordTimer, 1000);
            }
        }
    }

    class RecordTimeUpdateTask extends TickTask {

        RecordTimeUpdateTask(String name) {
            super(name);
        }

        @Override
        public void execute() {
            if (null != player && !player.isFullScreen() && recordingTips != null) {
                // The text shows the value before it is incremented, so the first tick shows
                // 00:00:00.
                recordingTips.setText(formatDuration(recordElapsedMs));
            }
            // The clock advances even in full screen, where the text is not updated, so it is
            // right again on return.
            recordElapsedMs += 1000;
        }
    }

    /**
     * Example: 3,725,000 ms is 1 h 2 min 5 s and gives "01:02:05". Whole days are left out, so
     * 90,061,000 ms (1 day 1 h 1 min 1 s) gives "01:01:01".
     */
    private static String formatDuration(long millis) {
        long day = millis / (24 * 60 * 60 * 1000);
        long hour = (millis / (60 * 60 * 1000) - day * 24);
        long min = ((millis / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long sec = (millis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min :
                "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec);
    }

    /**
     * The elapsed time is reset only when no timer is running, so a repeated call does not restart
     * the clock.
     */
    public void startRecordTimer() {
        if (null == recordTimer) {
            recordElapsedMs = 0L;
            recordTimer = new RecordTimeTask("RecordingTimer");
            if (recordingTips != null) {
                recordingTips.post(recordTimer);
            }
        }
    }

    /**
     * Removes the queued tick, cancels the task, zeroes the elapsed time and clears the text.
     */
    public void stopRecordTimer() {
        if (null != recordingTips) {
            recordingTips.removeCallbacks(recordTimer);
        }
        if (null != recordTimer) {
            recordTimer.cancel();
            recordTimer = null;
        }
        recordElapsedMs = 0L;

        if (null != recordingTips) {
            recordingTips.setText("");
        }
    }

    /**
     * Clears a stuck pressed state on the help button, but only while it is visible.
     */
    public void resetOfflineHelpPress() {
        if (offlineHelp.getVisibility() == View.VISIBLE) {
            offlineHelp.setPressed(false);
        }
    }

    public void release() {
        // The shared image loader is stopped only for app type 1.
        if (ProviderFactory.getAPPProvider().getAppType() == 1) {
            ImageLoader.getInstance().stop();
        }
        stopSpeedTimer();
        stopRecordTimer();
        if (null != waitingProgress) {
            // Cancelling before nulling means a tick that is already queued finds the flag set and
            // does nothing.
            if (progressTask != null) {
                progressTask.cancel();
            }
            waitingProgress.removeCallbacks(progressTask);
            progressTask = null;
            waitingProgress = null;
        }
        // The two UI updaters are cancelled, and the activity is cleared from the shared config,
        // only when a config with an activity is present.
        if (null != paramInfo) {
            if (null != paramInfo.getActivity()) {
                if (null != speedUpdater) {
                    speedUpdater.cancel();
                }
                if (null != recordTimeUpdater) {
                    recordTimeUpdater.cancel();
                }
                speedUpdater = null;
                recordTimeUpdater = null;
                paramInfo.setActivity(null);
                paramInfo = null;
            }
        }
        controlListener = null;
        // Methods that use rootView, waitingProgress or progressTask must not be called after
        // this, since those fields are now null.
        rootView = null;
        imageCheckListener = null;
        paramInfo = null;
        ptzRunnables.clear();

    }
}
