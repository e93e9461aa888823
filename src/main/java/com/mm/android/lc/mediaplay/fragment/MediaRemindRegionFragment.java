/*
 * Shows live video of one channel with an editable detection-region overlay, loads that region
 * from the device and saves the edited region back. initialize resolves the device and channel
 * from the cache and sets motionSupported from the MobileDetect ability. fetchRegion and
 * saveRegion both use that flag to choose between the motion-region model and the channel
 * provider. The region is cached on video window 0 under the RegionInfo extra. onPlayerBegin
 * redraws that cached region or fetches it, and the editor is shown only while the window is
 * playing. Cancel and back ask for confirmation while the overlay has unsaved edits, and a
 * successful save finishes the activity two seconds later.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.RegionInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.playmodule.previewsetting.model.MotionRegionModelImpl;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaybackListener;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.dialog.GuideTapDialog;
import com.mm.android.lc.mediaplay.ui.MotionAreaView;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.devicehelper.DeviceInfoConverter;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.ChannelPlayPresenter;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MediaRemindRegionFragment extends MediaPlayBaseFragment implements View.OnClickListener, MotionAreaView.FullScreenListener, VideoEncryptInputDialog.OnPasswordInputListener, VideoViewHost {

    private MotionAreaView motionArea;

    private TextView cancelButton;

    private TextView reverseButton;

    private TextView saveButton;

    private UniDeviceInfo deviceInfo;

    private UniChannelInfo channelInfo;

    /**
     * True when the device or the channel has MobileDetect. It selects the backend for both
     * reading and writing and decides how the fetch result in msg.obj is parsed.
     */
    private boolean motionSupported;

    @Override
    protected void onHandlerMessage(Message message) {
        // For 12291, the video view is rebound to the presenter, and the window is replayed only
        // if it still needs to play and the payload is not RECEIVE_CAMERA_OPEN_NOTIFY. For 12292,
        // the editor is hidden. Other codes are ignored.
        if (message.what == 12291) {
            int windowIndex = message.arg1;
            boolean isDisarming = "RECEIVE_CAMERA_OPEN_NOTIFY".equals((String) message.obj);
            boolean shouldRestart = videoView.isWindowNeedToPlay(windowIndex)
                    && !isDisarming;
            ((PlaybackView) getPresenter()).bindVideoView(videoView);
            if (shouldRestart) {
                onReplayClick(windowIndex);
            }
        }
        else if (message.what == 12292) {
            hideRegionEditor();
        }
    }

    @Override
    protected void onMessageReceived(String deviceSnCode) {
        ((PlaybackView) getPresenter()).setVideoUrl(videoView, deviceSnCode);
    }

    @Override
    protected void onFileSaved(String fileId, String fileName) {
        ((PlaybackView) getPresenter()).setVideoSound(videoView, false);
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // The controller is bound to the given video view with this fragment as host, and with
        // on-screen controls and the dynamic cover turned off.
        return new SmartPlayAdapter(videoView, this, null, new PlayConfig.Builder().setShowControls(false).setDynamicCover(false).setActivity(getActivity()).build());
    }

    @Override
    protected void initialize() {
        Bundle bundle = getArguments();
        // Runs only when both ids are in the arguments. A null device gets a toast and leaves
        // motionSupported false. A null channel alone does not block the check, because the device
        // ability is enough.
        if (bundle != null && bundle.containsKey("channel_id") && bundle.containsKey("device_id")) {
            String channelId = bundle.getString("channel_id");
            String deviceId = bundle.getString("device_id");
            try {
                channelInfo = DeviceInfoConverter.toUniChannelInfo(ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId));
                deviceInfo = DeviceInfoConverter.toUniDeviceInfo(ProviderFactory.getDeviceCacheManager().getDevice(deviceId));
                if (deviceInfo == null) {
                    toast(R.string.video_monitor_403_toast);
                } else if (deviceInfo.hasAbility("MobileDetect") ||
                        (channelInfo != null && channelInfo.hasAbility("MobileDetect"))) {
                    motionSupported = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                toast(R.string.video_monitor_403_toast);
            }
        }
    }

    private void fetchRegion() {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Callbacks that arrive after the fragment is detached or while the activity is
                // finishing are dropped.
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                // Code 1 means success. In motion mode msg.obj is a MotionRegionInfo, whose row,
                // column and region are copied into a new RegionInfo. Otherwise msg.obj is used
                // directly as a RegionInfo.
                if (msg.what == 1) {
                    RegionInfo region = null;
                    if (motionSupported) {
                        MotionRegionInfo motionRegion = (MotionRegionInfo) msg.obj;
                        if (motionRegion != null) {
                            region = new RegionInfo();
                            region.setRaw(motionRegion.getRow());
                            region.setCol(motionRegion.getColumn());
                            region.setRegion(motionRegion.getRegion());
                        }
                    } else {
                        region = (RegionInfo) msg.obj;
                    }
                    // Cached on the window even when null, so onPlayerBegin fetches it again in
                    // that case.
                    videoView.setExtra(getWindowIndex(), "RegionInfo", region);
                    if (region == null) {
                        toast(R.string.device_motion_get_region_fail);
                    } else {
                        showRegion(region);
                    }
                } else {
                    toast(R.string.device_motion_get_region_fail);
                }
            }
        };
        // Without channel info no request is made, and no toast is shown.
        if (channelInfo == null) {
            return;
        }
        if (motionSupported) {
            new MotionRegionModelImpl().getMotionRegion(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), handler);
        } else {
            ProviderManager.getChannelProvider().getMotionDetectRegion(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), handler);
        }
    }

    /**
     * Sends the overlay's region string through the backend chosen by motionSupported. A progress
     * dialog stays up until the callback dismisses it. Code 1 with true clears the edit flag and
     * schedules the finish. Code 1 with false only dismisses the dialog, and any other code shows
     * the failure toast.
     */
    private void saveRegion() {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        toast(R.string.device_motion_save_success);
                        motionArea.clearOperated();
                        // The delayed runnable checks attachment again, because the user may leave
                        // during the 2000 ms wait.
                        motionArea.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && isAdded() && !getActivity().isFinishing())
                                    getActivity().finish();
                            }
                        }, 2000);
                    }
                } else {
                    toast(R.string.device_motion_save_fail);
                }
            }
        };
        String region = motionArea.getRegion();
        showProgressDialog(R.layout.common_progressdialog_layout);
        if (motionSupported) {
            new MotionRegionModelImpl().setMotionRegion(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), region, handler);
        } else {
            ProviderManager.getChannelProvider().setMotionDetectRegion(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), region, handler);
        }
    }

    /**
     * Shows the overlay and enables the save and reverse buttons.
     */
    private void showRegionEditor() {
        motionArea.setVisibility(View.VISIBLE);
        saveButton.setEnabled(true);
        reverseButton.setEnabled(true);
    }

    private void showRegion(final RegionInfo info) {
        // Posted to the overlay's message queue so that loading runs on the UI thread. The editor
        // is shown only if window 0 is PLAYING when the runnable runs; otherwise it stays hidden
        // until a later onPlayerBegin redraws the region.
        motionArea.post(new Runnable() {
            @Override
            public void run() {
                motionArea.loadRegion(info.getRaw(), info.getCol(), info.getRegion());
                //true，显示否则，隐藏
                if (Logger2.isDebug) {
                    motionArea.setShowGuideEnabled(true);
                } else {
                    motionArea.setShowGuideEnabled(false);
                }
                if (videoView.getPlayState(getWindowIndex()) == PlayState.PLAYING) {
                    showRegionEditor();
                } else {
                    hideRegionEditor();
                }
            }
        });
    }

    private void hideRegionEditor() {
        motionArea.setVisibility(View.GONE);
        saveButton.setEnabled(false);
        reverseButton.setEnabled(false);
    }

    @Override
    protected void initViews(View view) {

        // Views are bound before fetchRegion because the fetch callback draws on motionArea and
        // toggles the buttons.
        bindViews(view);

        fetchRegion();

    }

    @Override
    protected CommonTitle createTitleBar(View view) {
        return null;
    }

    @Override
    protected void initTitle(CommonTitle title) {

    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_remind_region_layout, null);
    }

    @Override
    protected LCVideoView createVideoView(View window) {
        return (LCVideoView) window.findViewById(R.id.video_view);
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
        videoView.setNeedRefreshAllCellWindowLayout(false);
        ((PlaybackView) getPresenter()).attachVideoListener(videoView, this, true, true);
    }

    @Override
    public void onAddCamera(int windowIndex) {
        // Called when a camera is added to a window; it passes the channel to the presenter
        // through applyChannelSettings.
        applyChannelSettings();

    }

    /**
     * A single window is used. Index 0 holds the cached region and is the window stopped on pause.
     */
    public int getWindowIndex() {
        return 0;
    }

    @Override
    public void onPlayerStopped(int windowIndex) {
        hideRegionEditor();
    }

    @Override
    public void onRegionChanged(RegionInfo region) {
        // Caching the edited region on window 0 lets a later onPlayerBegin redraw it instead of
        // fetching again.
        videoView.setExtra(getWindowIndex(), "RegionInfo", region);
    }

    @Override
    public void onPlayerBegin(int windowIndex) {
        // Stores the source's password with the device provider. The source is cast to both
        // DeviceSource and Encryptable, so a source of another type throws ClassCastException.
        PlayerSource ps = videoView.getPlayerSource(windowIndex);
        if (ps != null) {
            ProviderFactory.getDeviceProvider().setDevicePassword(((DeviceSource) ps).getDeviceSn(), ((Encryptable) ps).getPassword());
        }
        // After marking the window as playable, this closes any password dialog and shows the
        // first-time guide. A cached region is redrawn; without one the editor stays hidden until
        // the fetch returns.
        videoView.setBoolExtra(windowIndex, "lc.player.property.CAN_PLAY", true);
        PlayUtils.dismissEncryptInputDialog(getActivity(), windowIndex);
        showGuideIfNeeded();
        RegionInfo region = (RegionInfo) videoView.getExtra(windowIndex, "RegionInfo");
        if (region != null) {
            showRegion(region);
        } else {
            hideRegionEditor();
            fetchRegion();
        }
    }

    @Override
    public void onAuthFailed(int windowIndex, boolean shown) {
        // Records on the window whether the authentication-failure tip is showing, and shows or
        // hides the tip to match.
        videoView.setBoolExtra(windowIndex, "lc.player.property.RTSP_AUTH_FAILED", shown);
        PlayUtils.showPasswordErrorTip(getActivity(), windowIndex, shown);
    }

    @Override
    public void onPlayerError(int windowIndex, String tag, int type) {
        PlayUtils.dismissEncryptInputDialog(getActivity(), windowIndex);
    }

    private void applyChannelSettings() {
        // Skips when either info is missing, as after a failed initialize. Otherwise it passes
        // both infos and the video view to the presenter's startTalk.
        if (channelInfo == null || deviceInfo == null) {
            return;
        }
        ((PlaybackView) getPresenter()).startTalk(channelInfo, deviceInfo, videoView);
    }

    private void bindViews(View rootView) {
        motionArea = (MotionAreaView) rootView.findViewById(R.id.motion_area);
        motionArea.setMotionAreaViewFullScreenListener(this);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        reverseButton = (TextView) rootView.findViewById(R.id.tv_reverse);
        reverseButton.setOnClickListener(this);
        saveButton = (TextView) rootView.findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Steps run in this order: channel settings are applied, the screen goes full screen in
        // orientation 0, then the presenter is reset and stopTalk is called with the same infos,
        // which may be null here.
        applyChannelSettings();
        ScreenUtils.setFullScreen(getActivity());
        applyOrientation(0);
        ((PlaybackView) getPresenter()).reset();
        ((PlaybackView) getPresenter()).stopTalk(channelInfo, deviceInfo, videoView);
    }

    private void showGuideIfNeeded() {
        String userName = ProviderFactory.getAccountProvider().getUsername();
        // The flag is keyed by user name, so a user named <user> reads
        // <user>_media_play_remind_region_guide_shown. The same key is handed to the dialog
        // through setDialogKey, and once the flag reads true the guide is skipped.
        if (getActivity() == null
                || PreferenceHelper.getInstance(getActivity().getApplicationContext()).getBoolean(userName + "_media_play_remind_region_guide_shown")) {
            return;
        }
        GuideTapDialog dialog = new GuideTapDialog.Builder()
                .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .setTopMargin(96)
                .setImageResId(R.drawable.movearea_guide)
                .setDialogKey(userName + "_media_play_remind_region_guide_shown")
                .build();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onResume() {
        ((PlaybackView) getPresenter()).setVideoSound(videoView, false);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Playback stops on pause; onPlayerBegin restores the region or fetches it again.
        videoView.stopAt(getWindowIndex());
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // onDownloadClick handles the back key here. Only when it neither closes a password dialog
        // nor prompts about unsaved edits does the base handle back.
        return onDownloadClick() || super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // Clicks are ignored while the overlay reports a move in progress.
        if (motionArea.getMoveState()) {
            return;
        }
        int res = v.getId();
        if (res == R.id.tv_cancel) {
            // Cancel with unsaved edits asks for confirmation; without edits it finishes at once.
            if (motionArea.getOperateState()) {
                showSaveConfirmDialog();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (res == R.id.tv_reverse) {
            // Reverse toggles the selection of all cells, and save sends the current region.
            motionArea.toggleSelectAll();
        } else if (res == R.id.tv_save) {
            //true，打印region，否则，不打印
            if (Logger2.isDebug) {
                Logger2.debug("acme", motionArea.getRegion());
            }
            saveRegion();
        }

    }

    private void showSaveConfirmDialog() {
        // Confirming finishes the activity without saving. The negative button only closes the
        // dialog and keeps the edits.
        new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.device_remind_region_save_tip)
                .setNegativeButton(R.string.device_remind_region_save_cancel, null)
                .setPositiveButton(R.string.device_remind_region_save_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int button, boolean checked) {
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                })
                .create()
                .show(getChildFragmentManager(), null);
    }

    @Override
    public void onReplayClick(int windowIndex) {
        // A replay is handled the same way as a play click, which here only turns the sound on
        // through the presenter.
        onPlayClick(windowIndex);
    }

    @Override
    public void onPlayClick(int windowIndex) {
        ((PlaybackView) getPresenter()).setVideoSound(videoView, true);
    }

    @Override
    public void onLockClick(int windowIndex) {
        ((PlaybackView) getPresenter()).requestPassword(this, windowIndex, false);
    }

    @Override
    public void onAuthRetryClick(int windowIndex) {
        // Base handling runs first. The password is then requested with the retry flag set to
        // true, whereas the lock click passes false.
        super.onAuthRetryClick(windowIndex);
        ((PlaybackView) getPresenter()).requestPassword(this, windowIndex, true);
    }

    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    /**
     * The entered password restarts playback on that window with the current device and channel
     * infos.
     */
    @Override
    public void onPasswordConfirmed(int windowIndex, String passwrod) {
        ((PlaybackView) getPresenter()).restartPlayback(videoView, windowIndex, deviceInfo, channelInfo, passwrod);
    }

    @Override
    public void onDestroy() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
        super.onDestroy();
    }

    @Override
    public void onFullScreenChanged(boolean enabled) {
        // Save is disabled while the overlay is full screen and enabled again when it leaves full
        // screen.
        saveButton.setEnabled(!enabled);
    }

    /**
     * Returns true when the event was consumed. An open password dialog takes priority over the
     * unsaved-edit prompt.
     */
    public boolean onDownloadClick() {
        boolean handled = true;
        if (PlayUtils.isEncryptInputDialogShowing(getActivity())) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
        } else if (motionArea.getOperateState()) {
            showSaveConfirmDialog();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Only camera close-state changes are subscribed to, and onReceive handles them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        Logger2.debug("", "!!********onReceive" + intent.getAction());
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // Intents without extras are dropped. The close state and serial code are passed to
            // the presenter together with this fragment's handler and channel.
            if (intent.getExtras() == null) {
                return;
            }
            boolean isClosed = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String snCode = intent.getStringExtra("sncode");
            ((PlaybackView) getPresenter()).updateCameraCloseState(videoView, getHandler(), channelInfo, snCode, isClosed);
        }
    }

    @Override
    public void onTagClick(int windowIndex, String tag) {
        // After base handling, the presenter restarts the preview on the window with the tapped
        // tag.
        super.onTagClick(windowIndex, tag);
        ((PlaybackView) getPresenter()).startPreview(videoView, windowIndex, getHandler(), channelInfo, tag);
    }
}
