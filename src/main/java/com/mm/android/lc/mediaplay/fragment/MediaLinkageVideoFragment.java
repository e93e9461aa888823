/*
 * Plays one channel's live video in a single window and, when the device cache has a panorama URL,
 * shows a scrollable panorama strip that the user can tap to turn the camera toward that point.
 * initialize resolves the channel and device from the caches and records the flip state.
 * onActivityCreated then starts the first panorama load, which decrypts the image with a password
 * and reports progress through the loader listener and the decoder callback. pendingAction is
 * shared between the two unlock paths and onPasswordConfirmed, and it decides whether a typed
 * password reloads the panorama or restarts playback. The AP linkage setting button is enabled
 * only between onPlayerBegin and the next loading, stop, auth-failure or window event.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.entity.Linkage;
import com.android.business.provider.ProviderManager;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.PlaybackListener;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.dialog.LinkageVideoPTZTipShadowWindow;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.TimeRange;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.ChannelPlayPresenter;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 *
 * Linkage video fragment with panorama control and AP linkage setting
 */
@Deprecated
public class MediaLinkageVideoFragment extends MediaPlayBaseFragment implements View.OnClickListener,
        VideoEncryptInputDialog.OnPasswordInputListener, VideoViewHost {

    /**
     * Resolved in initialize from the channel cache and replaced in onReplayClick by a fresh cache
     * lookup; stays null when the argument is missing or the lookup throws, so most helpers check
     * it before use.
     */
    private UniChannelInfo channel;
    /**
     * Looked up from the device cache by the channel's device uuid; null when the channel is
     * unknown or the lookup fails, which also makes hasPanorama return false.
     */
    protected UniDeviceInfo device;

    private FrameLayout panoramaLayout;

    private ImageView panoramaImage;
    private ImageView touchImage;
    private ImageView lockedStateImage;

    private HorizontalScrollView panoramaScrollView;
    private ProgressBar loadingProgressBar;
    private TextView tipsView;
    private LinearLayout stateLayout;
    private Button settingButton;
    /**
     * Pixel size of the last decoded panorama bitmap, written by showPanorama. It serves both as
     * the target size for the next load and as the coordinate space for touch mapping; both are 0
     * before the first successful load.
     */
    private int panoramaWidth;
    private int panoramaHeight;

    /**
     * Read from the arguments; submitApLinkage returns without a request when it is null.
     */
    private Linkage linkage;
    private String apUuid;
    private String apName;
    private String linkDeviceName;

    /**
     * what a confirmed password unlocks: 1 the panorama, 2 the video.
     */
    private int pendingAction;

    /**
     * Caches in memory and on disk, so reloading the same URL can be served from cache instead of
     * the network.
     */
    protected final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).resizeImage(false).build();

    /**
     * Each optional argument key is read only when present, so a missing key leaves its field
     * null; the device and flip-state lookups run only after the channel resolves.
     */
    @Override
    protected void initialize() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("CHANNEL_UUID")) {
                String uuid = bundle.getString("CHANNEL_UUID");
                try {
                    // A BusinessException is only printed here, which leaves channel null so the
                    // check below shows the toast.
                    channel = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannel(uuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }

            if (bundle.containsKey("ap_uuid")) {
                apUuid = bundle.getString("ap_uuid");
            }

            if (bundle.containsKey("linkage_info")) {
                linkage = (Linkage) bundle.getSerializable("linkage_info");
            }

            if (bundle.containsKey("ap_name")) {
                apName = bundle.getString("ap_name");
            }

            if (bundle.containsKey("link_device_name")) {
                linkDeviceName = bundle.getString("link_device_name");
            }
        }

        // Every failure path below shows the same toast and returns early, but the views are still
        // built, so later code has to tolerate a null channel or device.
        if (channel == null) {
            toast(R.string.video_monitor_403_toast);
            return;
        } else {
            try {
                device = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(
                        channel.getDeviceUuid());
                if (device == null) {
                    toast(R.string.video_monitor_403_toast);
                    return;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                toast(R.string.video_monitor_403_toast);
                return;
            }

            DHChannelExtra channelCache = ProviderFactory.getDeviceCacheManager().getChannelExtra(
                    channel.getDeviceSnCode(), String.valueOf(channel.getIndex()));
            // The surface state is queried only while the cached overturn status is None; the
            // reply stores Reverse or Normal, and isReversed later reads that value to mirror the
            // panorama X coordinate.
            if (channelCache != null
                    && UniChannelInfo.OverturnStatus.None.name().equals(channelCache.getOverturnStatus())) {
                ProviderManager.getChannelProvider().getSurfaceState(channel.getUuid(), (Handler) new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The reply can arrive after the fragment is gone, and then it is dropped
                        // without updating the cache.
                        if (!isFragmentActive()) {
                            return;
                        }

                        // Only what == 1 carries the Boolean result; any other reply leaves the
                        // status at None, so the next initialize asks again.
                        if (msg.what == 1) {
                            boolean isFilp = (Boolean) msg.obj;
                            ProviderFactory.getDeviceCacheManager().updateChannelOverturn(channel.getDeviceSnCode(),
                                    String.valueOf(channel.getIndex()),
                                    isFilp ? UniChannelInfo.OverturnStatus.Reverse.name()
                                            : UniChannelInfo.OverturnStatus.Normal.name());
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void initViews(View view) {
        initPanoramaViews(view);
    }

    @Override
    protected CommonTitle createTitleBar(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
        return title;
    }

    @Override
    protected void initTitle(CommonTitle titleBar) {
        titleBar.setTitleLeft(R.drawable.common_title_back);
        titleBar.setTitleCenter(R.string.media_play_linkage_video_title);
        super.initTitle(titleBar);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // Inflating with a null parent means the root's own layout attributes are not applied from
        // the XML.
        return inflater.inflate(R.layout.fragment_media_linkage_video_layout, null);
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return (LCVideoView) view.findViewById(R.id.video_view);
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // The adapter shows the player controls but not its loading indicator, and this fragment
        // acts as its host.
        return new SmartPlayAdapter(videoView,this, null, new PlayConfig.Builder()
                .setShowControls(true)
                .setShowLoading(false)
                .setActivity(getActivity())
                .build());
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        return new ChannelPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    public PlaybackListener getPlayer() {
        return getPlayerController();
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
        ((PlaybackView) getPresenter()).attachVideoListener(videoView,this, true, true);
    }

    /**
     * The fragment drives a single window, so every per-window extra, tip and password dialog here
     * is keyed to index 0.
     */
    public int getWindowIndex() {
        return 0;
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        int msgId = msg.what;
        switch (msgId) {
            case 12291:
                // A message whose obj equals the camera-open notify string never triggers a
                // replay. Otherwise, for example with arg1 = 0 and window 0 needing to play,
                // onReplayClick(0) runs after the view is rebound.
                boolean isOnNotify = "RECEIVE_CAMERA_OPEN_NOTIFY".equals((String) msg.obj);
                boolean isReplay = videoView.isWindowNeedToPlay(msg.arg1) && !isOnNotify;

                int index = msg.arg1;
                ((PlaybackView) getPresenter()).bindVideoView(videoView);
                if (isReplay) {
                    onReplayClick(index);
                }
                break;
            case 12292:
                // The setting button is re-enabled only in onPlayerBegin, so AP linkage can be
                // confirmed only while this window is playing. Every other window event disables
                // it.
                settingButton.setEnabled(false);
                break;
        }
    }

    /**
     * A newly received source URL is handed to the presenter for this view.
     */
    @Override
    protected void onMessageReceived(String sourceUrl) {
        ((PlaybackView) getPresenter()).setVideoUrl(videoView, sourceUrl);
    }

    /**
     * Sound is switched off for the view once a file has been saved.
     */
    @Override
    protected void onFileSaved(String fileName, String filePath) {
        ((PlaybackView) getPresenter()).setVideoSound(videoView, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PlaybackView) getPresenter()).stopTalk(channel, device, videoView);

        // The panorama is loaded only when the device cache holds a non-empty URL. Passing a null
        // password makes loadPanorama fall back to the saved password or the serial code.
        if (hasPanorama()) {
            DHDeviceExtra deviceCache = ProviderFactory.getDeviceCacheManager().getDeviceExtra(device.getSnCode());
            if (deviceCache != null) {
                loadPanorama(deviceCache.getPanoUrl(), null);
            }
        }

        // Reads the preference with a default of true, so the tip window appears when the key has
        // never been written.
        boolean isFirtShown = PreferenceHelper.getInstance(getActivity()).getBoolean(
                "media_play_is_linkage_video_ptz_tip_shadow_window_firt_shown", true);
        if (isFirtShown) {
            LinkageVideoPTZTipShadowWindow window = new LinkageVideoPTZTipShadowWindow();
            window.show(getChildFragmentManager(), window.getClass().getSimpleName());
        }
    }

    private void initPanoramaViews(View view) {
        panoramaLayout = (FrameLayout) view.findViewById(R.id.panorama_layout);
        panoramaImage = (ImageView) view.findViewById(R.id.iv_panorama);
        touchImage = (ImageView) view.findViewById(R.id.iv_panorama_touch);
        panoramaScrollView = (HorizontalScrollView) view.findViewById(R.id.hs_panorama);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.panorama_loading_progressbar);
        stateLayout = (LinearLayout) view.findViewById(R.id.panorama_state_layout);
        tipsView = (TextView) view.findViewById(R.id.tv_panorama_tips);
        settingButton = (Button) view.findViewById(R.id.setting_btn);
        lockedStateImage = (ImageView) view.findViewById(R.id.iv_locked_state);

        // hasPanorama depends on device, which initialize set before the views were built; without
        // a panorama URL the whole strip is hidden.
        panoramaLayout.setVisibility(hasPanorama() ? View.VISIBLE : View.GONE);
        // Starts disabled; only onPlayerBegin enables it.
        settingButton.setEnabled(false);
        lockedStateImage.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        panoramaLayout.setOnClickListener(this);
        // Only ACTION_UP sends a point. It passes the raw screen X for the indicator and the
        // view-relative X and Y for the panorama mapping. Returning false leaves the event
        // unconsumed by this listener.
        panoramaImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        sendTouchPoint(event.getRawX(), event.getX(), event.getY());
                        break;
                    default:
                        break;
                }
                return false;
            }

        });
    }

    /**
     * Calls the password tip helper for the given window with true; it runs when a panorama load
     * completes.
     */
    void updatePanoramaState(int windowIndex) {
        PlayUtils.showPasswordErrorTip(getActivity(),windowIndex,true);
    }

    /**
     * The password is resolved in order: the given one, then the one saved for the serial code,
     * then the serial code itself. For example, with no password given, none saved and serial S1,
     * decryption uses S1. Returns at once when the channel is unknown.
     */
    private void loadPanorama(String url, final String password) {
        if (channel == null) {
            return;
        }
        final String sncode = channel.getDeviceSnCode();
        final String decryptPassword;
        if (TextUtils.isEmpty(password)) {
            String pDefault = ProviderFactory.getDeviceProvider().getDevicePassword(sncode);
            decryptPassword = TextUtils.isEmpty(pDefault) ? sncode : pDefault;
        } else {
            decryptPassword = password;
        }

        // The target size is the last panorama size, which is 0 by 0 before the first load. The
        // listener drives the status UI, while the decoder callback reports whether the password
        // worked.
        ImageLoader.getInstance().displayImage(url,
                new NonViewAware(url, new ImageSize(panoramaWidth, panoramaHeight), ViewScaleType.CROP),
                imageOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (videoView != null) {
                            // Clears the key-error flag left by an earlier attempt so that a plain
                            // network failure in this attempt still shows the failure text.
                            videoView.setExtra(getWindowIndex(), "BUILD_PANORAMA_STATE", "");
                        }
                        lockedStateImage.setVisibility(View.GONE);
                        showLoadingState();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (videoView == null) {
                            return;
                        }

                        // When the decoder has flagged a key error, onError has already shown the
                        // locked state, and returning here keeps it instead of replacing it with
                        // the generic failure text.
                        Object state = videoView.getExtra(getWindowIndex(), "BUILD_PANORAMA_STATE");
                        if ("BUILD_PANORAMA_STATE_KeyError".equals(state)) {
                            return;
                        }
                        lockedStateImage.setVisibility(View.GONE);
                        showLoadFailed(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // On success the password tip for window 0 is updated, the lock icon is
                        // hidden and the bitmap is laid out.
                        updatePanoramaState(getWindowIndex());
                        lockedStateImage.setVisibility(View.GONE);
                        showPanorama(imageUri, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                },
                new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(decryptPassword), sncode,
                        new FileImageDecoderImpl.Callback() {
                            @Override
                            public void onSuccess(String password) {
                                // The serial-code fallback is not stored; any other password that
                                // decrypted the image is saved, so the next load with a null
                                // password uses it first.
                                if (!password.equals(sncode)) {
                                    ProviderFactory.getDeviceProvider().saveDevicePassword(sncode, password);
                                }

                                if (getActivity() != null) {
                                    // View changes from the decoder callbacks are posted through
                                    // runOnUiThread and skipped when the fragment has no activity.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlayUtils.dismissEncryptInputDialog(getActivity());
                                            lockedStateImage.setVisibility(View.GONE);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onError(int errorCode) {

                                if (getActivity() != null) {
                                    // The flag is set before posting, so an onLoadingFailed that
                                    // reads it afterwards returns early and leaves the locked
                                    // state visible.
                                    videoView.setExtra(getWindowIndex(), "BUILD_PANORAMA_STATE", "BUILD_PANORAMA_STATE_KeyError");
                                    // The error tip appears only for a password the user typed; a
                                    // failed attempt with the saved password or serial just shows
                                    // the lock icon.
                                    final boolean hasPassword = !TextUtils.isEmpty(password);

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hasPassword) {
                                                PlayUtils.showPasswordErrorTip(getActivity(), getWindowIndex(), false);
                                            }

                                            // showLoadFailed(true) blanks the tip text, and the
                                            // visible lock icon is what leads the user to
                                            // onUnlockRequested.
                                            showLoadFailed(true);
                                            lockedStateImage.setVisibility(View.VISIBLE);


                                        }
                                    });
                                }
                            }
                        }));
    }

    /**
     * All three state methods do nothing once the fragment is inactive, because the loader
     * callbacks can arrive late.
     */
    private void showLoadingState() {
        if (!isFragmentActive()) {
            return;
        }

        // The strip is made unclickable while loading so a tap cannot start a second load through
        // reloadPanorama.
        panoramaLayout.setClickable(false);
        stateLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.video_loading_url);
        panoramaScrollView.setVisibility(View.GONE);
    }

    private void showLoadFailed(boolean isNeedPassword) {
        if (!isFragmentActive()) {
            return;
        }
        // A failed state makes the strip clickable again, so a tap reaches onClick and
        // reloadPanorama.
        panoramaLayout.setClickable(true);
        stateLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        if (isNeedPassword) {
            tipsView.setText("");
        } else
            tipsView.setText(panoramaLayout.getResources().getString(
                    R.string.media_play_get_full_cloud_deck_failed));
        panoramaScrollView.setVisibility(View.GONE);
    }

    private void showPanorama(String imageUri, Bitmap bitmap) {
        // A null bitmap leaves the loading or failure state on screen unchanged.
        if (!isFragmentActive() || bitmap == null) {
            return;
        }

        stateLayout.setVisibility(View.GONE);
        panoramaLayout.setClickable(false);
        panoramaScrollView.setVisibility(View.VISIBLE);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 相应调整长宽
        int resHeight = panoramaLayout.getResources().getDimensionPixelSize(R.dimen.media_play_panorama_height);
        // The width is scaled to keep the aspect ratio at the fixed height. For example, a 4000 by
        // 500 bitmap with a 100-pixel height gives a width of 800 and a scale factor of 0.2.
        int resWidth = (resHeight * width) / height;

        ViewGroup.LayoutParams params = panoramaImage.getLayoutParams();

        params.width = resWidth;
        params.height = resHeight;
        // The original bitmap size is recorded here because buildTouchEntity maps touches into
        // these coordinates, not into the scaled image.
        panoramaWidth = width;
        panoramaHeight = height;
        panoramaImage.setLayoutParams(params);

        panoramaImage.setImageBitmap(BitmapUtils.scaleBitmap(bitmap, (float) resHeight / height));
    }

    private void sendTouchPoint(float eventRawX, float eventX, float eventY) {
        // The indicator is shown even when the channel is unknown; only the move request needs the
        // channel.
        showTouchIndicator(eventRawX);

        if (channel == null) {
            return;
        }
        TimeRange entity = buildTouchEntity(eventX, eventY);
        // A successful reply changes nothing on screen, while an error reply toasts the message
        // for arg1. Replies that arrive after the fragment is inactive are ignored.
        ProviderFactory.getChannelProvider().moveToPanoramaPoint(channel.getUuid(), entity, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentActive()) {
                    return;
                }

                if (1 == msg.what) {
                    boolean isOk = (Boolean) msg.obj;
                    if (isOk) {
                    }

                } else {
                    String s = ErrorMessages.getErrorMessage(msg.arg1, getActivity());
                    toast(s);
                }

            }
        });
    }

    /**
     * 根据当前触屏的位置计算全景的位置
     *
     * @param eventX 触点的位置相对于视图原点的x坐标
     * @param eventY 触点的位置相对于视图原点的y坐标
     * @return 触点在全景图中的坐标（x，y）
     */
    private TimeRange buildTouchEntity(float eventX, float eventY) {
        // 全景的x，y坐标
        int panoX, panoY;

        // TimeRange serves here only as a carrier for the X and Y values.
        TimeRange entity = new TimeRange();
        // 视图的原始宽，高
        int orgWidth = panoramaImage.getWidth();
        int orgHeight = panoramaImage.getHeight();

        // Y is scaled by the ratio of panorama height to view height. Mapping gives 0 dimensions
        // when no panorama has loaded yet, because panoramaWidth and panoramaHeight are still 0.
        panoY = (int) ((panoramaHeight * eventY) / orgHeight);

        boolean isReversal = isReversed();
        if (!isReversal) {
            // For example, a 4000 by 500 panorama shown at 800 by 100 maps a touch at (200, 50) to
            // (1000, 250).
            panoX = (int) ((panoramaWidth * eventX) / orgWidth);
            entity.setX(panoX);
            entity.setY(panoY);
        } else {
            // When the channel is flipped, X is measured from the right edge. In the same example
            // the touch maps to 4000 * 600 / 800 = 3000.
            panoX = (int) ((panoramaWidth * (orgWidth - eventX)) / orgWidth);
            entity.setX(panoX);
            entity.setY(panoY);
        }
        return entity;
    }

    /**
     * Returns true only when the cached overturn status written during initialize is Reverse; a
     * missing channel or cache entry counts as not reversed.
     */
    private boolean isReversed() {
        if (channel == null) {
            return false;
        }

        DHChannelExtra channelCache = ProviderFactory.getDeviceCacheManager().getChannelExtra(
                channel.getDeviceSnCode(), String.valueOf(channel.getIndex()));
        return channelCache != null
                && UniChannelInfo.OverturnStatus.Reverse.name().equals(channelCache.getOverturnStatus());
    }

    private void showTouchIndicator(float eventRawX) {
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）

        int touchWidth = touchImage.getResources()
                .getDimensionPixelSize(R.dimen.media_play_panorama_touch_width);
        // The margins center an indicator of touchWidth on the raw touch X across the full screen
        // width. For example, a 1080-pixel screen, a touch at 540 and a width of 40 give left and
        // right margins of 520.
        int left = (int) eventRawX - touchWidth / 2;
        int right = width - (int) eventRawX - touchWidth / 2;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(left, 0, right, 0);
        touchImage.setLayoutParams(params);
        touchImage.setVisibility(View.VISIBLE);

        // The indicator fades from opaque to transparent over 1500 ms and is set to GONE when the
        // animation ends, so it does not stay over the strip.
        ObjectAnimator animator = ObjectAnimator.ofFloat(touchImage, "alpha", 1.0f, 0.0f)
                .setDuration(1500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                touchImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();

    }

    /**
     * True only when the device is known and its cache entry has a non-empty panorama URL.
     */
    private boolean hasPanorama() {
        if (device != null) {
            DHDeviceExtra deviceCache = ProviderFactory.getDeviceCacheManager().getDeviceExtra(device.getSnCode());
            if (deviceCache != null && !TextUtils.isEmpty(deviceCache.getPanoUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        ((PlaybackView) getPresenter()).setVideoSound(videoView, false);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Playback in window 0 is stopped before the base class pauses.
        videoView.stopAt(0);
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // An open password dialog is closed first, and the back press is consumed without leaving
        // the screen.
        if(PlayUtils.isEncryptInputDialogShowing(getActivity())) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onAddCamera(int windowIndex) {
        // reopenVideo does nothing unless both channel and device resolved.
        reopenVideo();
    }

    @Override
    public void onPlayerLoading(int windowIndex) {
        settingButton.setEnabled(false);
    }

    @Override
    public void onAuthFailed(int windowIndex, boolean visible) {
        // Records the auth failure on the window, hides progress, shows the password tip and
        // disables the setting button.
        videoView.setBoolExtra(windowIndex, "lc.player.property.RTSP_AUTH_FAILED", visible);
        dissmissProgressDialog();
        PlayUtils.showPasswordErrorTip(getActivity(),windowIndex,visible);

        settingButton.setEnabled(false);
    }

    @Override
    public void onPlayerError(int windowIndex, String label, int color) {
        dissmissProgressDialog();
        PlayUtils.dismissEncryptInputDialog(getActivity(), windowIndex);
    }

    @Override
    public void onWindowSelected(int windowIndex, float oldScaleFactor, float newScaleFactor) {

    }

    @Override
    public void onPlayerBegin(int windowIndex) {
        // The source is cast to PlayerInfo, and the password it played with is saved under its
        // device id. That stored password is what later unlocks and panorama loads read back.
        PlayerSource source = videoView.getPlayerSource(windowIndex);
        videoView.setBoolExtra(windowIndex, "lc.player.property.CAN_PLAY", true);
        ProviderFactory.getDeviceProvider().saveDevicePassword(((PlayerInfo) source).getDeviceId(),
                ((PlayerInfo) source).getPassword());

        PlayUtils.dismissEncryptInputDialog(getActivity(), windowIndex);
        // This is the only place that enables the setting button, so AP linkage can be confirmed
        // only while the video is playing.
        settingButton.setEnabled(true);
    }

    @Override
    public void onPlayerStopped(int windowIndex) {

        settingButton.setEnabled(false);
    }

    @Override
    public void onReplayClick(int windowIndex) {
        // The channel is re-read from the cache. When the lookup throws or returns null, the old
        // channel is kept and no replay happens.
        UniChannelInfo tempChannel = null;
        try {
            tempChannel = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider()
                    .getChannel(channel.getUuid());
        } catch (BusinessException e) {
        }

        if (tempChannel != null) {
            channel = tempChannel;
            // The current page is stopped before onPlayClick runs for the window.
            videoView.stopCurPage();
            onPlayClick(windowIndex);
        }
    }

    @Override
    public void onPlayClick(int windowIndex) {
        ((PlaybackView) getPresenter()).setVideoSound(videoView, true);

    }

    @Override
    public void onLockClick(int windowIndex) {
        // pendingAction 2 makes onPasswordConfirmed restart playback with the typed password
        // instead of reloading the panorama.
        pendingAction = 2;
        ((PlaybackView) getPresenter()).requestPassword(this, windowIndex, false);
    }

    @Override
    public void onAuthRetryClick(int windowIndex) {
        super.onAuthRetryClick(windowIndex);
        // Same routing as onLockClick, but true is passed so the presenter asks again after a
        // failed auth.
        pendingAction = 2;
        ((PlaybackView) getPresenter()).requestPassword(this, windowIndex, true);
    }

    @Override
    public void onTagClick(int windowIndex, String tag) {
        super.onTagClick(windowIndex, tag);
        ((PlaybackView) getPresenter()).startPreview(videoView, windowIndex, getHandler(),
                channel, tag);
    }

    private void reopenVideo() {
        if (channel == null || device == null) {
            return;
        }
        ((PlaybackView) getPresenter()).startTalk(channel, device, videoView);
    }

    @Override
    public void onClick(View v) {
        // The setting button confirms the AP linkage, a tap on the failed strip reloads the
        // panorama, and the lock icon asks for the panorama password.
        if (v.getId() == R.id.setting_btn) {
            showConfirmDialog(linkDeviceName, apName);
        } else if (v.getId() == R.id.panorama_layout) {
            reloadPanorama();
        } else if (v.getId() == R.id.iv_locked_state) {
            onUnlockRequested();
        }

    }

    private void onUnlockRequested() {
        // pendingAction must be set before the dialog opens, because onPasswordConfirmed reads it
        // to send the password to loadPanorama.
        pendingAction = 1;
        openVideo(getWindowIndex(), false);
    }

    private void submitApLinkage() {
        if (linkage == null) {
            return;
        }

        // A statistics event is recorded before the request is sent.
        ProviderFactory.getStatisticsProvider().onEvent("F09_device_ap_linkage",
                "F09_device_ap_linkage");

        // The progress dialog stays open until the reply, which dismisses it unless the fragment
        // has become inactive.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getApProvider().setLinkage(apUuid, linkage, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (!isFragmentActive()) {
                    return;
                }

                dissmissProgressDialog();

                if (msg.what == 1) {
                    boolean bl = (Boolean) msg.obj;
                    // On a true result the activity finishes with RESULT_OK; a false result only
                    // dismisses the progress dialog.
                    if (bl) {
                        toast(R.string.ap_linkage_success);
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                } else {
                    Logger2.error("TAG", "Error Code:" + String.valueOf(msg.arg1));
                    // Four specific codes get their localized message, and any other code gets the
                    // generic linkage failure toast.
                    if (msg.arg1 == 11
                            || msg.arg1 == 12) {
                        toast(ErrorMessages.getLocalizedErrorMessage(msg.arg1, getActivity()));
                    } else if (msg.arg1 == 8003
                            || msg.arg1 == 3009) {
                        toast(ErrorMessages.getLocalizedErrorMessage(msg.arg1, getActivity()));
                    } else {
                        toast(R.string.ap_linkage_fail);
                    }
                }
            }

        });
    }

    private void reloadPanorama() {
        // A null device does nothing. An offline device only shows a toast, and no load is
        // attempted.
        if (device != null) {
            if (!device.isOnline()) {
                toast(R.string.bec_common_device_not_found);
                return;
            }

            DHDeviceExtra deviceCache = ProviderFactory.getDeviceCacheManager().getDeviceExtra(device.getSnCode());
            if (deviceCache != null) {
                loadPanorama(deviceCache.getPanoUrl(), null);
            }
        }
    }

    private void showConfirmDialog(String linkDeviceName, String apName) {
        if (getActivity() == null) {
            return;
        }
        // The title is the formatted confirm text with the link device name, followed by the AP
        // name and a question mark. Cancel only closes the dialog, and confirm calls
        // submitApLinkage.
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(
                        getActivity().getResources().getString(R.string.ap_linkage_confirm_tip, linkDeviceName)
                                + apName + "?")
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int buttonIdentity, boolean bChecked) {
                        submitApLinkage();
                    }
                }).build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());

    }

    @Override
    public void onPasswordConfirmed(int windowIndex, String password) {
        // A statistics event is recorded for every confirmed password.
        ProviderFactory.getStatisticsProvider().onEvent("common_input_password_unlock_video",
                "common_input_password_unlock_video");

        // Only pendingAction 1 reloads the panorama with the typed password. 2 and the initial 0
        // both restart playback, so a password confirmed before any unlock request goes to the
        // video.
        if (pendingAction == 1) {
            DHDeviceExtra deviceCache = ProviderFactory.getDeviceCacheManager().getDeviceExtra(device.getSnCode());
            if (deviceCache != null) {
                loadPanorama(deviceCache.getPanoUrl(), password);
            }
        } else {
            ((PlaybackView) getPresenter()).restartPlayback(videoView, windowIndex, device, channel, password);
        }
    }

    private void openVideo(int windowIndex, boolean dismissPrevious) {
        // Opens the password dialog for the window; dismissPrevious is passed through to the
        // helper.
        PlayUtils.showEncryptInputDialog(getActivity(),this,windowIndex,dismissPrevious);
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Registers only for camera close state changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        Logger2.debug("", "!!********onReceive" + intent.getAction());
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // The extras are forwarded to the presenter with the channel and handler only when the
            // intent has extras; CAMERA_CLOSE_STATE defaults to false when missing.
            if (intent.getExtras() != null) {
                boolean state = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
                String sncode = intent.getStringExtra("sncode");
                ((PlaybackView) getPresenter()).updateCameraCloseState(videoView, getHandler(), channel, sncode, state);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Any open password dialog is dismissed before the base class is destroyed.
        PlayUtils.dismissEncryptInputDialog(getActivity());
        super.onDestroy();
    }

}
