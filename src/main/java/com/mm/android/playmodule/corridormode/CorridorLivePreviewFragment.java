/*
 * Shows live video for one or more camera channels in a multi-window LCVideoView, with a bottom
 * tool bar for play/stop, definition, sound, snapshot, talk, record and alarm records, and a title
 * bar for settings and sharing. buildPlayerInfoList reads the channel uuids that initialize takes
 * from the fragment arguments, resolves each one through the channel and device caches into a
 * PlayerInfo source, and adds them all to the video view in one call. Player callbacks such as
 * loading, begin, stopped, auth failure and talk result update the tool bar, but only for the
 * selected window. refreshWindow copies the selected window's channel and device extras into the
 * channelInfo and deviceInfo fields that the tool handlers read. Actions that depend on the
 * network go through runWindowAction, which registers a PlayCheckCallback on the presenter; the
 * callback it receives decides whether to play, ask for a password or show a toast.
 */
package com.mm.android.playmodule.corridormode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.ChannelInfo2;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.ParamEvent;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.SnapPicCommand;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.eventbus.event.TextEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.MediaPlayGuideTapDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.ChannelPlayPresenter;
import com.mm.android.playmodule.liveplaybackmix.LiveShareMenu;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.TalkController;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.ui.BottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayStatLogger;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.channel.ChannelRepository;
import com.mm.android.unifiedapimodule.device.DeviceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the video view host, the tool bar and thumbnail click listener, the password dialog
 * listener and the talk callback, so most of its methods are entry points called by those
 * components.
 */
public class CorridorLivePreviewFragment extends MediaPlayBaseFragment implements VideoEncryptInputDialog.OnPasswordInputListener, TalkController.TalkCallback,
        VideoViewHost, BottomToolBar.OnToolClickListener,ThumbImageView.ThumbClickListener{

    /**
     * Tools are addressed by string tags such as "live_play", "definition", "sound", "capture",
     * "talk", "record", "more_action" and "alarm_list"; the same tags must be used in onToolClick
     * and in every setToolEnabled or setToolSelected call.
     */
    private BottomToolBar toolBar;
    /**
     * Hidden when the view is created; showThumbnail loads a snapshot or recording preview into
     * it, and handler message 8193 hides it again.
     */
    private ThumbImageView thumbImage;
    /**
     * Channel of the selected window, set by refreshWindow and cleared by onCameraRemoved; it may
     * be null, so shareDevice, openAlarmRecords and openDeviceSettings check it before use.
     */
    private UniChannelInfo channelInfo;
    /**
     * Device of the selected window, kept in step with channelInfo by the same methods; onResume
     * reads it to decide whether to wake a dormant device.
     */
    private UniDeviceInfo deviceInfo;
    /**
     * Created lazily by showShareMenu and reused until it is null or reports its live share as
     * hidden.
     */
    private LiveShareMenu moreMenu;
    /**
     * Filled by initialize from the arguments and read once by buildPlayerInfoList; an empty list
     * means no windows get a source.
     */
    private List<String> channelUuidList;

    /**
     * Action codes passed to runWindowAction; ACTION_STOP, ACTION_RESUME and ACTION_RECONNECT are
     * also passed to toolBar.updateForStreamState to set the stream look of the tool bar.
     */
    private final int ACTION_RECONNECT = 0x101;
    private final int ACTION_STOP = 0x102;
    private final int ACTION_RESUME = 0x103;
    private final int ACTION_RETRY = 0x104;
    private final int ACTION_RETRY_RTSP = 0x105;
    /**
     * Tracks whether the title and tool bar are shown; showControls and hideToolbars set it, and
     * refreshWindow reads it to flip between the two.
     */
    private boolean controlsVisible = true;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_module_fragment_corridor_live_preview_layout, null);
    }

    @Override
    public View getContentView() {
        return super.getContentView();
    }

    @Override
    protected CommonTitle createTitleBar(View content) {
        return (CommonTitle) content.findViewById(R.id.common_title);
    }

    @Override
    protected LCVideoView createVideoView(View content) {
        return (LCVideoView) content.findViewById(R.id.video_view);
    }

    @Override
    protected void initTitle(CommonTitle title) {
        super.initTitle(title);
        // Left is the back icon, right is settings and the center text is the preview title;
        // onCommonTitleClick maps ID_RIGHT to openDeviceSettings.
        title.initView(R.drawable.play_module_nav_icon_back_white, R.drawable.play_module_nav_icon_settings_white, R.string.play_module_media_play_live_preview_title);
        // The second right icon is the share button; onCommonTitleClick maps ID_RIGHT2 to
        // showShareMenu, and refreshWindow and clearTitleState change its alpha.
        title.setIconRight2(R.drawable.play_module_nav_icon_share_nor_white);
        title.setTextColorCenter(R.color.c43);
        title.setBackgroundResource(R.drawable.play_module_background_mask_title);
        title.setVisibleBottom(View.GONE);
    }

    /**
     * The presenter is cast to PlaybackView here and in other methods; createPresenter returns a
     * ChannelPlayPresenter, so every such cast depends on that presenter type.
     */
    @Override
    protected void setupVideoView(LCVideoView videoView) {
        ((PlaybackView)getPresenter()).attachVideoListener(videoView, this, true, true);
    }

    @Override
    protected void initViews(View content) {
        // Both views come from the content layout; initViews must run before showControls, which
        // is called from onActivityCreated and touches toolBar.
        toolBar = (BottomToolBar) content.findViewById(R.id.bottom_tool_bar);
        thumbImage = (ThumbImageView) content.findViewById(R.id.iv_thumb_img);
        // The thumbnail starts hidden so that nothing shows until a snapshot or recording produces
        // a preview.
        thumbImage.hideThumb();
        thumbImage.setThumbImageOnClickListener(this);
        toolBar.setListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Orientation tracking is stopped when the view is set up; the cellular dialog callbacks
        // in runWindowAction stop it again and restart it when that dialog is dismissed.
        stopOrientationTracking();
        // Sets controlsVisible to true and schedules the auto-hide timeouts, so the first window
        // selection through refreshWindow hides the controls.
        showControls();
        ((PlaybackView)getPresenter()).reset();
        // Sources are added before the guide dialog appears, so playback setup does not wait for
        // the user to dismiss it.
        buildPlayerInfoList();
        // The guide is shown only while this boolean preference is false; the same key is passed
        // to the dialog as its guideKey.
        if (!PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext())
                .getBoolean("media_play_corridor_mode_more_action")){
            MediaPlayGuideTapDialog build = new MediaPlayGuideTapDialog.Builder()
                    .gravity(Gravity.BOTTOM|Gravity.RIGHT)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .width(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .imageRes(R.mipmap.play_module_guide_more)
                    .guideKey("media_play_corridor_mode_more_action")
                    .build();
            // The dialog class name serves as the fragment tag.
            build.show(getFragmentManager(),build.getClass().getName());
        }
    }

    /**
     * Walks the uuids in order and builds one PlayerInfo per channel whose channel and device are
     * both found in the caches. Consecutive channels of the same multi-channel device share one
     * ChannelInfo2. For example, uuids A1 and A2 on multi-device serial X followed by B1: A1
     * creates a ChannelInfo2 for X, A2 reuses it, and B1 creates a new one. A BusinessException or
     * NumberFormatException skips only that uuid.
     */
    private void buildPlayerInfoList() {
        List<PlayerInfo> infoList = new ArrayList<>();
        ChannelInfo2 info2 = null;
        // Holds the serial of the last device added; the reuse check compares the current device's
        // serial against it.
        String lastSnCode = "";
        for (String channelUuid : channelUuidList) {
            try {
                // The providers are fetched again for every uuid; if either is null the loop ends
                // at the toast below.
                ChannelRepository channelProvider =  ProviderFactory.getOldChannelCacheProvider();
                DeviceRepository deviceProvider = ProviderFactory.getOldDeviceCacheProvider();
                if (channelProvider != null && deviceProvider != null){
                UniChannelInfo channelInfo = (UniChannelInfo) channelProvider.getChannel(channelUuid);
                UniDeviceInfo deviceInfo = null;
                if (channelInfo != null){
                    deviceInfo = (UniDeviceInfo) deviceProvider.getDevice(channelInfo.getDeviceUuid());
                }
                if (channelInfo != null && deviceInfo != null) {
                    // Reuse applies only when the device is multi-channel and the previous added
                    // channel belongs to the same serial; a single-channel device always gets a
                    // fresh ChannelInfo2.
                    if (deviceInfo.isMultiDevice() && deviceInfo.getSnCode().equals(lastSnCode)) {
                        // same multi-channel device as before: reuse its ChannelInfo2
                    } else {
                        // The encryption flag is true only when getEncrypt() returns exactly 1.
                        info2 = new ChannelInfo2(deviceInfo.getSnCode(), 1 == channelInfo.getEncrypt(), channelInfo.getDeviceSnCode());
                    }
                    // The slot is the stream definition; switchDefinition later flips it between 0
                    // and 1, and the definition tool shows as selected when the slot is 0.
                    int slot = PlayUtils.getMediaDefinition(channelInfo, deviceInfo.getBrand());
                    PlayerInfo info = new PlayerInfo(info2, channelInfo.getIndex(), slot, channelInfo.getShareState(), deviceInfo.getAbility());
                    // Talk is marked active from the device's TLS flag.
                    info.setTalkActive(deviceInfo.isTlsEnable());
                    infoList.add(info);
                    lastSnCode = deviceInfo.getSnCode();
                } else {
                    // A missing channel or device breaks the chain, so the next channel builds its
                    // own ChannelInfo2 even if it shares a serial with an earlier one.
                    lastSnCode = "";
                    info2 = null;
                }
                }else {
                    // Returning here skips addChannels, so entries built for earlier uuids are not
                    // added either.
                    toast("ARoute Error!!!");
                    return;
                }
            } catch (BusinessException bex) {
                // Exceptions are only printed, and the loop moves on to the next uuid.
                bex.printStackTrace();
            } catch (NumberFormatException numExp) {
                numExp.printStackTrace();
            }
        }
        // All found channels are handed over in one call, in the same order as channelUuidList.
        videoView.addChannels(infoList);
    }

    /**
     * Messages arrive on the fragment handler, which is the same handler passed to the PlayUtils
     * timeout scheduling in updateLiveVisibility and showThumbnail.
     */
    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // 8192 hides the title and tool bar without touching the thumbnail.
            case 8192:
                hideToolbars();
                break;
            // 8193 hides the thumbnail only if it is showing; a null thumbImage is ignored.
            case 8193:
                if (thumbImage != null) {
                    if (thumbImage.isThumbVisible()) {
                        thumbImage.hideThumb();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the channel uuid from the source's serial, channel and share state, then looks up
     * the channel and device in the caches. The window is tagged as PublicCloud so that
     * openAlarmRecords opens the cloud view by default. The presenter then starts talk setup, and
     * the window is refreshed if it is selected. The cast assumes every non-null source here is a
     * DeviceSource.
     */
    @Override
    public void onCameraAdded(int winID) {
        PlayerSource source = videoView.getPlayerSource(winID);
        if (source != null) {
            try {
                // The channel index is turned into a string with + "" because buildUuid takes it
                // as text.
                String uuid = DeviceUtils.buildUuid(((DeviceSource)source).getDeviceSn(), ((DeviceSource)source).getChannel() + "", ((DeviceSource)source).getShareState());
                UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getOldChannelCacheProvider().getChannel(uuid);
                if (channelInfo != null) {
                    UniDeviceInfo device = (UniDeviceInfo) ProviderFactory.getOldDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                    if (device != null && source instanceof PlayerInfo) {
                        // The record type is stored under the enum's simple class name, and
                        // openAlarmRecords reads it back with the same key.
                        videoView.setExtra(winID, RecordInfo.RecordType.class.getSimpleName(), RecordInfo.RecordType.PublicCloud);
                        ((PlaybackView)getPresenter()).startTalk(channelInfo, device, videoView);
                        // The refresh goes through refreshWindow, so adding a camera to the
                        // selected window also flips the controls between shown and hidden.
                        if (winID == videoView.getSelectedWinID()) {
                            this.refreshWindow(winID, false);
                        }
                    }
                }
            } catch (BusinessException exp) {
                // On a lookup failure the window shows the default full cover, and the selected
                // window's title is cleared.
                playerController.setCoverResource(winID, R.drawable.play_module_common_defaultcover_full);
                if (winID == videoView.getSelectedWinID()) {
                    setTitle("");
                }
                exp.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread for each TextEvent, but only the text "share_device" opens sharing,
     * and only when a channel is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFunc(TextEvent event) {
        if ("share_device".equals(event.text)){
            shareDevice();
        }
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        // The presenter is tagged with this fragment's simple class name.
        return new ChannelPlayPresenter(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onMessageReceived(String message) {
        ((PlaybackView)getPresenter()).setVideoUrl(videoView, message);
    }

    @Override
    protected void onFileSaved(String fileName, String type) {
        ((PlaybackView)getPresenter()).setVideoSound(videoView,false);
    }

    @Override
    protected void initialize() {
        // A new list is made on every call, so calling initialize again drops uuids from an
        // earlier call.
        channelUuidList = new ArrayList();
        Bundle bundle = getArguments();
        if (bundle != null){
            // A single CHANNEL_UUID takes priority; CHANNEL_UUID_ARRAY is read only when the
            // single key is absent, and with no bundle or neither key the list stays empty.
            if (bundle.containsKey("CHANNEL_UUID")) {
                channelUuidList.add(bundle.getString("CHANNEL_UUID"));
            } else if (bundle.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuidList.addAll(bundle.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
        }
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // Built with per-window controls off and the loading indicator on; the fragment passes
        // itself for two of the listener arguments.
        return new SmartPlayAdapter(videoView, this, this, new PlayConfig.Builder().setShowControls(false)
                .setShowLoading(true)
                .setActivity(getActivity())
                .build());
    }

    /**
     * Does not play directly. It registers a PlayCheckCallback with the presenter, and the
     * callback that fires (wifi, cellular allowed, cellular connected or no network) picks the
     * step for the captured action and window. For example, ACTION_RETRY on wifi shows the
     * password dialog with the lock button visible, while on a cellular connection ACTION_RESUME
     * plays the window and shows the mobile network toast. Each call replaces the listener set by
     * the previous call.
     */
    private void runWindowAction(final int action, final int winID) {
        ((PlaybackView)getPresenter()).setPlaybackListener(new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                // On wifi, ACTION_STOP replays the whole current page, ACTION_RESUME and
                // ACTION_RECONNECT play only winID, and the two retry actions open the password
                // dialog instead of playing.
                switch (action) {
                    case ACTION_STOP:
                        videoView.playCurPage();
                        break;
                    case ACTION_RESUME:
                        videoView.play(winID);
                        break;
                    case ACTION_RECONNECT:
                        videoView.play(winID);
                        break;
                    case ACTION_RETRY:
                        CorridorLivePreviewFragment.this.setPlaybackMode(winID, false);
                        break;
                    case ACTION_RETRY_RTSP:
                        CorridorLivePreviewFragment.this.setPlaybackMode(winID, true);
                        break;
                }
            }

            @Override
            public void onBeforeCellularDialog() {
                // Orientation tracking is paused while the cellular warning dialog is up and
                // resumed in onCellularDialogDismissed.
                stopOrientationTracking();
            }

            @Override
            public void onCellularDialogShown() {
                // The video view is bound to the presenter for every action except ACTION_RETRY,
                // whose next step is a password prompt rather than playback.
                if (action != ACTION_RETRY) {
                    ((PlaybackView)getPresenter()).bindVideoView(videoView);
                }
            }

            @Override
            public void onCellularDialogDismissed() {
                startOrientationTracking();
            }

            @Override
            public void onCellularAllowed() {
                // After the user allows cellular data only the three play actions run;
                // ACTION_RETRY and ACTION_RETRY_RTSP do nothing on this path.
                switch (action) {
                    case ACTION_STOP:
                        videoView.playCurPage();
                        break;
                    case ACTION_RESUME:
                        videoView.play(winID);
                        break;
                    case ACTION_RECONNECT:
                        videoView.play(winID);
                        break;
                }
                // Clears the static FlagEvent.verbose flag once cellular use has been allowed.
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                // Same steps as on wifi, except that each play action also shows the mobile
                // network toast.
                switch (action) {
                    case ACTION_STOP:
                        videoView.playCurPage();
                        toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_RESUME:
                        videoView.play(winID);
                        toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_RECONNECT:
                        videoView.play(winID);
                        toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_RETRY:
                        setPlaybackMode(winID, false);
                        break;
                    case ACTION_RETRY_RTSP:
                        setPlaybackMode(winID, true);
                        break;
                }
            }

            @Override
            public void onNetworkUnavailable() {
                // With no network, ACTION_RECONNECT still attempts to play; every other action
                // only shows the network-unusual toast.
                if (action == ACTION_RECONNECT) {
                    videoView.play(winID);
                    toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                } else {
                    toast(R.string.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }

    /**
     * hide is true for the RTSP auth retry, where the lock button is hidden, and false for the
     * password retry, where it is shown; both pass mode 0.
     */
    private void setPlaybackMode(int winID, boolean hide) {
        if (hide) {
            applyPlaybackMode(winID, 0, true);
        } else {
            applyPlaybackMode(winID, 0, false);
        }
    }

    /**
     * Does nothing when the fragment is not active. Otherwise it sets the lock button for the
     * window and opens the password dialog with this fragment as its listener, so the user's
     * choice comes back through onPasswordConfirmed or onPasswordCancelled.
     */
    private void applyPlaybackMode(int winID, int mode, boolean hide) {
        if (isFragmentActive()) {
            if (hide) {
                playerController.hideLockButton(winID);
            } else {
                playerController.showLockButton(winID);
            }
            PlayUtils.showEncryptInputDialog(getActivity(), this, winID, hide, mode);
        }
    }


    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    /**
     * The slot is the window id that the dialog was opened for, and the channel and device are
     * read from that window's extras rather than from the selected-window fields.
     */
    @Override
    public void onPasswordConfirmed(int slot, String password) {
        ProviderFactory.getStatisticsProvider().onEvent("common_input_password_unlock_video","common_input_password_unlock_video");
        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(slot, "channelInfo");
        UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(slot, "deviceInfo");
        // Without both extras nothing restarts, and the dialog is left as it is.
        if (channelInfo != null && deviceInfo != null) {
            ((PlaybackView)getPresenter()).restartPlayback(videoView, slot, deviceInfo, channelInfo, password);
        }
    }

    /**
     * UiUtils.isFastClick() drops repeated taps. Stopping talk restores sound and re-enables the
     * sound tool only when audio encoding is supported. Starting talk shows a progress dialog and
     * mutes all windows. The TalkController is attached before startTalk; onTalkResult dismisses
     * the dialog.
     */
    private void toggleTalk() {
        // The statistics event is sent on every tap, including fast repeats that the guard below
        // drops.
        ProviderFactory.getStatisticsProvider().onEvent("A11_realPlay_talk;", "A11_realPlay_talk;");
        if (!UiUtils.isFastClick()) {
            int winID = videoView.getSelectedWinID();
            // isWindowShown is used as the test for an open talk, the same test refreshWindow uses
            // for the talk tool's selected state.
            if (videoView.isWindowShown(winID)) {
                videoView.closeTalk(winID);
                videoView.resumeSound();
                stopTalkRoute(winID);
                if (MediaPlayFuncSupportUtils.isAudioEncodeSupported(channelInfo, deviceInfo)) {
                    toolBar.setToolEnabled(true, "sound");
                }
                ((SmartPlayAdapter) playerController).hideP2pTip(winID);
                toolBar.setToolSelected(false, "talk");
                toolBar.setToolEnabled(true, "talk");
                toastWithImg(videoView.getResources().getString(R.string.play_module_video_close_talk), R.drawable.play_module_toast_talk_off);
            } else {
                showProgressDialog(R.layout.play_module_loading_dialog_layout);
                videoView.closeSoundAll();
                TalkController.getInstance().attach(getActivity(), this, winID);
                // The multi-device flag is false when deviceInfo is null; the outcome arrives
                // later through onTalkResult.
                videoView.startTalk(winID, deviceInfo != null && deviceInfo.isMultiDevice(), MediaPlayFuncSupportUtils.supportsAudioTalkV1(channelInfo, deviceInfo), false);
            }
        }
    }

    /**
     * Uses the selected window's device serial as the argument to playLocalFile; fast repeated
     * taps are dropped.
     */
    private void takeSnapshot() {
        ProviderFactory.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        if (!UiUtils.isFastClick()) {
            // The source of the selected window is cast to DeviceSource without a type check.
            playLocalFile(((DeviceSource) videoView.getPlayerSource(videoView.getSelectedWinID())).getDeviceSn());
        }
    }

    /**
     * Recording is toggled with file names built from the selected window's device serial and the
     * two fixed labels. onRecordStateChanged then updates the record tool, and when a recording
     * stops it renames the file and shows its thumbnail.
     */
    private void startRecord() {
        ProviderFactory.getStatisticsProvider().onEvent("A05_realPlay_record", "A05_realPlay_record");
        if (!UiUtils.isFastClick()) {
            PlayerSource playerSource = videoView.getPlayerSource(videoView.getSelectedWinID());
            String deviceId = ((DeviceSource)playerSource).getDeviceSn();
            toggleRecord(RecordFileNames.generateFileNames(deviceId, "LCORRIDOR", "L"));
        }
    }

    /**
     * Shows the title and tool bar, sets controlsVisible and schedules the auto-hide timeouts with
     * autoHide on.
     */
    private void showControls() {
        controlsVisible = true;
        toolBar.setVisibility(View.VISIBLE);
        getTitle().setVisibility(View.VISIBLE);
        updateLiveVisibility(true, true);
        // Window overlays are pushed down by the title's height; before the title is laid out,
        // getHeight returns 0, so there is no offset.
        playerController.setTopOffset(videoView.getSelectedWinID(), getTitle().getHeight());
    }

    /**
     * Hides both bars and removes the top offset. No timeout is scheduled, so the bars stay hidden
     * until refreshWindow shows them again.
     */
    private void hideToolbars() {
        controlsVisible = false;
        getTitle().setVisibility(View.GONE);
        toolBar.setVisibility(View.GONE);
        playerController.setTopOffset(videoView.getSelectedWinID(), 0);
    }

    @Override
    public void onWindowSelected(int i, float v, float v1) {
        // Each selection callback toggles the controls, through refreshWindow.
        this.refreshWindow(i, true);
    }

    /**
     * Writes only the center title text; an empty string blanks it.
     */
    private void setTitle(String title) {
        getTitle().setTitleTextCenter(title);
    }

    /**
     * Runs only for the selected window. Each call flips the controls between shown and hidden,
     * then copies that window's channel and device extras into the fields the tool handlers use. A
     * window with no source falls back to onCameraRemoved, which clears everything.
     */
    private void refreshWindow(int winID, boolean resetMobileMode) {
        if (winID == videoView.getSelectedWinID()) {
            if (controlsVisible) {
                hideToolbars();
            } else {
                showControls();
            }
            // A window without a camera is handled as removed, which clears both fields and
            // disables the tools.
            if (!videoView.isCameraExist(winID)) {
                onCameraRemoved(winID);
            } else {
                PlayerSource playerSource = videoView.getPlayerSource(winID);
                // A camera with no source clears the fields but leaves the title and tools as they
                // were.
                if (playerSource == null) {
                    channelInfo = null;
                    this.deviceInfo = null;
                } else {
                    UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
                    UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winID, "deviceInfo");
                    this.channelInfo = channelInfo;
                    this.deviceInfo = deviceInfo;
                    // Both extras must be present for the tool bar to update; otherwise only the
                    // fields change, possibly to null.
                    if (channelInfo != null && deviceInfo != null) {
                        setTitle(channelInfo.getName());
                        getTitle().setTitleEnabled(true, 2);
                        // For isShareFrom devices, title item 3 is disabled and the share icon is
                        // dimmed to 0.3 alpha; other devices keep full alpha.
                        getTitle().setTitleEnabled(!deviceInfo.isShareFrom(), 3);
                        getTitle().getTextViewRight2().setAlpha(deviceInfo.isShareFrom() ? (float) 0.3 : (float) 1.0);
                        boolean isPlaybackSupported = MediaPlayFuncSupportUtils.supportsRecord(channelInfo, deviceInfo);
                        toolBar.setToolEnabled(isPlaybackSupported, "alarm_list");
                        // The definition tool shows as selected when the source's slot is 0.
                        toolBar.setToolSelected(((PlayerInfo) playerSource).getSlot() == 0, "definition");
                        PlayState playState = videoView.getPlayState(winID);
                        boolean isAudioTalkAvailable = MediaPlayFuncSupportUtils.isAudioTalkAvailable(this.channelInfo, this.deviceInfo);
                        boolean hasTalkAbility = MediaPlayFuncSupportUtils.hasAudioTalkAbility(this.channelInfo, this.deviceInfo);
                        toolBar.setToolVisibility(hasTalkAbility ? View.VISIBLE : View.GONE, "talk");
                        // The playing path enables capture and record, sets talk from channel
                        // support, and mirrors the window's current talk, record and sound state.
                        if (playState == PlayState.PLAYING) {
                            setLivePlayButtons(new boolean[]{true, true});
                            toolBar.setToolEnabled(true, "definition");
                            updateSoundAndTalkButtons(winID, channelInfo, deviceInfo);
                            boolean isTalking = videoView.isWindowShown(winID);
                            toolBar.setToolSelected(isTalking, "talk");
                            boolean isRecording = videoView.isRecording(winID);
                            toolBar.setToolSelected(isRecording, "record");
                            setBottomButtons(true, isAudioTalkAvailable, true);
                        } else {
                            setBottomButtons(false, false, false);
                            toolBar.updateForStreamState(ACTION_RESUME);
                            // While loading, the live play tool keeps the state set by
                            // onPlayerLoading; in any other non-playing state it is enabled only
                            // for online channels and shown unselected.
                            if (playState != PlayState.LOADING) {
                                setLivePlayButtons(new boolean[]{channelInfo.isOnline(), false});
                            }
                        }
                        // This runs after both paths and overrides the enable at 527. For example,
                        // a window that is playing on an offline channel ends with the definition
                        // tool disabled.
                        toolBar.setToolEnabled(channelInfo.isOnline(), "definition");
                    }
                }
            }
        }
    }

    /**
     * Puts the title into the no-channel state: items 2 and 3 disabled, share icon dimmed to 0.3
     * and empty text.
     */
    private void clearTitleState() {
        getTitle().setTitleEnabled(false, 2);
        getTitle().setTitleEnabled(false, 3);
        getTitle().getTextViewRight2().setAlpha((float) 0.3);
        setTitle("");
    }

    @Override
    public void onResume() {
        // A device with the Dormant ability is sent a wake-up before playback resumes, with no
        // handler for the reply; on a first resume deviceInfo may still be null and this is
        // skipped.
        if (deviceInfo != null && deviceInfo.hasAbility("Dormant")) {
            ProviderFactory.getDeviceProvider().wakeUpDevice(deviceInfo.getSnCode(), (Handler) null);
        }
        int slot = videoView.getSelectedWinID();
        // Replays only when the video view reports that the current page needs to play;
        // ACTION_STOP then plays the whole page once the network check passes.
        if (videoView.isCurPageNeedToPlay()) {
            runWindowAction(ACTION_STOP, slot);
        }
        // The base onResume runs after the wake-up and replay request have been issued.
        super.onResume();
    }

    /**
     * Picks the retry action from the window's state. An RTSP auth failure gives
     * ACTION_RETRY_RTSP. An encrypted source with an empty password gives ACTION_RETRY. Anything
     * else gives ACTION_RESUME with CAN_PLAY set to true. For example, an encrypted source whose
     * password was cleared by onAuthFailed, with no RTSP flag, gets CAN_PLAY false and
     * ACTION_RETRY, which leads to the password dialog.
     */
    private void updateWindowState(int winID, PlayerSource playerInfo) {
        String password = ((Encryptable) playerInfo).getPassword();
        int action;
        // The RTSP check comes first, so a window with both an RTSP failure and an empty password
        // is sent to the RTSP retry.
        if (videoView.getBoolExtra(winID, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
            action = ACTION_RETRY_RTSP;
        } else if (TextUtils.isEmpty(password) && ((Encryptable) playerInfo).isEncrypted()) {
            videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
            action = ACTION_RETRY;
        } else {
            videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", true);
            action = ACTION_RESUME;
        }
        // The chosen action still goes through the network check before anything plays or prompts.
        runWindowAction(action, winID);
    }

    /**
     * Dispatches on the tool tag; unknown tags do nothing.
     */
    @Override
    public void onToolClick(View view, String tag) {
        updateLiveVisibility(false, true);
        if (TextUtils.equals("live_play", tag)) {
            int slot = videoView.getSelectedWinID();
            // The live play tool toggles: a playing window is stopped by the user; otherwise the
            // STOP_BY_USER flag is cleared and the window goes through updateWindowState.
            if (videoView.getPlayState(slot) == PlayState.PLAYING) {
                videoView.stopByUser(slot);
            } else {
                // The flag is cleared before updateWindowState so the restart is not treated as a
                // user stop.
                videoView.setBoolExtra(slot, "lc.player.property.STOP_BY_USER", false);
                updateWindowState(slot, videoView.getPlayerSource(slot));
            }
        } else if (TextUtils.equals("definition", tag)) {
            switchDefinition();
        } else if (TextUtils.equals("sound", tag)) {
            toggleSound();
        } else if (TextUtils.equals("capture", tag)) {
            takeSnapshot();
        } else if (TextUtils.equals("talk", tag)) {
            // Talk needs the microphone permission; toggleTalk runs only in the onGranted
            // callback, and nothing happens on denial.
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            helper.requestPermissions(permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    toggleTalk();
                }
            });
        } else if (TextUtils.equals("record", tag)) {
            startRecord();
        } else if (TextUtils.equals("more_action", tag)) {
            // The more_action tool shows or hides the tool bar's right-hand layout.
            toolBar.toggleRightLayout();
        } else if (TextUtils.equals("alarm_list", tag)) {
            openAlarmRecords();
        }
    }

    /**
     * Logs begin and end timestamps around the pause so the time spent can be measured.
     */
    @Override
    public void onPause() {
        PlayStatLogger.logDebug("fragment_on_pause_begin_time");
        // Every window on the current page is stopped; onResume replays the page if the video view
        // reports that it needs to play.
        videoView.stopCurPage();
        DialogUtils.dismissMobileAlertDialog(getActivity());
        super.onPause();
        PlayStatLogger.logDebug("fragment_on_pause_end_time");
    }

    /**
     * Needs a selected channel. The share screen is opened with request code 513, so
     * onActivityResult replays the page when it returns.
     */
    private void shareDevice() {
        if (channelInfo != null) {
            ProviderFactory.getStatisticsProvider().onEvent("A13_realPlay_device_share","A13_realPlay_device_share");
            Bundle bundle = new Bundle();
            bundle.putString("device_id", channelInfo.getDeviceSnCode());
            bundle.putString("channel_id", String.valueOf(channelInfo.getIndex()));
            // 513 is also the request code of the device settings screen, and both are handled the
            // same way on return.
            bundle.putInt("request_code", 513);
            ProviderFactory.getAPPProvider().startShareDevice(getActivity(), bundle);
        }
    }

    /**
     * Only a request to show schedules the timeouts, and autoHide is passed through to PlayUtils.
     */
    private void updateLiveVisibility(boolean requestVisible, boolean autoHide) {
        if (requestVisible) {
            PlayUtils.scheduleTimeouts(getHandler(), autoHide);
        }
    }

    /**
     * Opens the record manager for the selected channel with request code 514. When public cloud
     * is enabled, both record authorities are forced false. IS_DEFAULT_SHOW_CLOUD is true only
     * when onAddCamera tagged the window with PublicCloud. The calendar passed is a copy of the
     * current time.
     */
    private void openAlarmRecords() {
        if (!UiUtils.isFastClick()) {
            ProviderFactory.getStatisticsProvider().onEvent("E02_realPlay_alarmRecord","E02_realPlay_alarmRecord");
            if (channelInfo != null && deviceInfo != null && getActivity() != null) {
                UniDeviceInfo deviceConfig = deviceInfo;
                UniChannelInfo channelConfig = channelInfo;
                boolean isCloudNotOpen = deviceConfig.hasAbility("CloudStorage") && (channelConfig.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen || channelConfig.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail);
                Bundle bundle = new Bundle();
                bundle.putString("DEVICE_SNCODE", channelConfig.getDeviceSnCode());
                bundle.putString("CHANNEL_INDEX", String.valueOf(channelConfig.getIndex()));
                bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelConfig, 32));
                if (MediaPlayFuncSupportUtils.isPublicCloudEnabled(deviceConfig)) {
                    bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
                    bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
                } else {
                    bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelConfig, 8));
                    bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelConfig, 64));
                }
                Calendar top = Calendar.getInstance();
                bundle.putSerializable("calendar", (Calendar) top.clone());
                bundle.putString("CHANNEL_UUID", channelConfig.getUuid());
                bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceConfig.hasAbility("HeaderDetect"));
                bundle.putBoolean("issharefrom", channelConfig.isShare());
                bundle.putBoolean("cloud_storage_not_open", isCloudNotOpen);
                RecordInfo.RecordType type = (RecordInfo.RecordType) videoView.getExtra(videoView.getSelectedWinID(), RecordInfo.RecordType.class.getSimpleName());
                bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", type == RecordInfo.RecordType.PublicCloud);
                bundle.putInt("request_code", 514);
                ARouter.getInstance().build("/playModule/activity/RecordManagerActivity")
                        .with(bundle)
                        .navigation(getActivity(), bundle.getInt("request_code"));
            }
        }
    }

    /**
     * Flips the selected window's definition slot by abs(slot - 1), so 0 becomes 1 and 1 becomes
     * 0, and saves the choice per device and channel index. A playing or loading window is stopped
     * and played again to pick up the new stream. A stopped window uses the new slot on its next
     * play.
     */
    private void switchDefinition() {
        ProviderFactory.getStatisticsProvider().onEvent("A08_realPlay_stream_switch", "A08_realPlay_stream_switch");
        int slot = videoView.getSelectedWinID();
        PlayerSource playerSource = videoView.getPlayerSource(slot);
        // Only PlayerInfo sources carry a slot; any other source, or none, is ignored.
        if (playerSource == null || !(playerSource instanceof PlayerInfo)) {
            return;
        }
        ((PlayerInfo) videoView.getPlayerSource(slot)).setSlot(Math.abs(((PlayerInfo) playerSource).getSlot() - 1));
        // The preference values are strings: the device id, the channel index and the slot.
        PlayUtils.savePreference("MEDIA_DEFINATION", ((PlayerInfo) playerSource).getDeviceId(), ((PlayerInfo) playerSource).getIndex() + "", ((PlayerInfo) playerSource).getSlot() + "");
        toolBar.setToolSelected(((PlayerInfo) videoView.getPlayerSource(slot)).getSlot() == 0, "definition");
        PlayState playState = videoView.getPlayState(slot);
        // Stopping before playing makes the window reconnect with the changed slot.
        if (playState == PlayState.PLAYING || playState == PlayState.LOADING) {
            videoView.stopAt(slot);
            videoView.play(slot);
        }
    }

    /**
     * Toggles sound on the selected window from its current state; onSoundChanged updates the
     * sound tool for the selected window.
     */
    private void toggleSound() {
        ProviderFactory.getStatisticsProvider().onEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int winID = videoView.getSelectedWinID();
        if (videoView.isSoundOpened(winID)) {
            videoView.closeSound(winID);
        } else {
            videoView.openSound(winID);
        }
    }

    /**
     * Only the selected window resets the fields, title and tools; other windows being removed
     * leave the tool bar alone.
     */
    @Override
    public void onCameraRemoved(int winID) {
        if (winID == videoView.getSelectedWinID()) {
            channelInfo = null;
            deviceInfo = null;
            clearTitleState();
            // The live play tool is disabled and unselected, and the stream state becomes
            // ACTION_RECONNECT.
            setLivePlayButtons(new boolean[]{false, false});
            toolBar.updateForStreamState(ACTION_RECONNECT);
            setBottomButtons(false, false, false);
            // more_action stays enabled so the right-hand layout can still be opened with no
            // camera.
            toolBar.setToolEnabled(true,"more_action");
        }
    }

    /**
     * Only the selected window updates the tool bar: the stream state becomes ACTION_STOP and
     * capture, talk and record are disabled.
     */
    @Override
    public void onPlayerLoading(int winID) {
        if (winID == videoView.getSelectedWinID()) {
            toolBar.updateForStreamState(ACTION_STOP);
            // The single-element array sets only the enabled state; the live play tool keeps its
            // selected state.
            setLivePlayButtons(new boolean[]{false});
            setBottomButtons(false, false, false);
        }
    }

    /**
     * visible true marks an RTSP auth failure; visible false marks a video key error and clears
     * the stored password, so updateWindowState will next ask for one if the source is encrypted.
     * CAN_PLAY is set to false in both cases. If the password dialog for this window is showing,
     * an error tip is added to it.
     */
    @Override
    public void onAuthFailed(int winID, boolean visible) {
        PlayerSource playerSource = videoView.getPlayerSource(winID);
        if (playerSource instanceof PlayerInfo) {
            // The password is cleared only for the key error case, and only on PlayerInfo sources.
            if (!visible) {
                ((Encryptable) playerSource).setPassword("");
            }
            UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
            // The cover is set to the channel's background image URL, or to null when the window
            // has no channel extra.
            playerController.setDeviceCoverUrl(winID, channelInfo == null ? null : channelInfo.getBackgroudImgURL());
        }
        // The two flags are set as opposites, so only one failure kind is recorded at a time.
        videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
        videoView.setBoolExtra(winID, "lc.player.property.RTSP_AUTH_FAILED", visible);
        videoView.setBoolExtra(winID, "lc.player.property.VIDEO_KEY_ERROR", !visible);
        // The error tip goes only to a dialog that is visible and belongs to this window; a dialog
        // for another window is left alone.
        VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
        if (dialog != null && dialog.isVisible() && winID == dialog.getWindowId()) {
            PlayUtils.showPasswordErrorTip(getActivity(), winID, visible);
        }
    }

    /**
     * The retry button on an auth-failed window always takes the RTSP path, which hides the lock
     * button in the password dialog.
     */
    @Override
    public void onAuthRetryClick(int winID) {
        runWindowAction(ACTION_RETRY_RTSP, winID);
    }

    /**
     * Playback started, so any password dialog for this window is closed and an earlier key error
     * flag is cleared. For PlayerInfo sources it may update the channel cover, saves a working
     * password, and sets the tool bar to the playing state when the window is selected.
     */
    @Override
    public void onPlayerBegin(int winID) {
        // Closes only the dialog tied to this window id.
        PlayUtils.dismissEncryptInputDialog(getActivity(), winID);
        PlayerSource source = videoView.getPlayerSource(winID);
        if (source != null) {
            String pwd = ((Encryptable) source).getPassword();
            String deviceId = ((DeviceSource) source).getDeviceSn();
            // The key error flag is reset only when set, so the next auth failure records a fresh
            // state.
            if (videoView.getBoolExtra(winID, "lc.player.property.VIDEO_KEY_ERROR")) {
                videoView.setBoolExtra(winID, "lc.player.property.VIDEO_KEY_ERROR", false);
            }
            //判断videoView的数据源信息是否合法
            if (source instanceof PlayerInfo) {
                // The cover snapshot is taken only when the function-control provider allows cover
                // updates for this device and channel.
                if (ProviderFactory.getFuncControlProvider().isCoverUpdateEnabled(deviceId, ((DeviceSource)source).getChannel())) {
                    String filePath = ProviderFactory.getAPPProvider().getCoverPath(deviceId, ((DeviceSource)source).getChannel());
                    final PlayerSource finalSource = source;
                    // On success, a channelCoverUpdateAction event carrying the device id and
                    // channel is posted on the default EventBus; a failed snapshot is ignored.
                    videoView.snapPicWithCallback(winID, new ParamEvent(filePath, false, new SnapPicCommand.SnapCallback() {
                        @Override
                        public void onSnapSuccess(int code, String filePath) {
                            Bundle extras = new Bundle();
                            extras.putString("device_id", deviceId);
                            extras.putString("channel_id", "" + ((DeviceSource) finalSource).getChannel());
                            DeviceActionEvent deviceActionEvent = new DeviceActionEvent(DeviceActionEvent.channelCoverUpdateAction);
                            deviceActionEvent.setExtras(extras);
                            EventBus.getDefault().post(deviceActionEvent);
                        }

                        @Override
                        public void onSnapFailed(int code) {

                        }
                    }));
                }
                // The password is saved only when it is non-empty and differs from the device
                // serial.
                if (!TextUtils.isEmpty(pwd) && !pwd.equals(deviceId)) {
                    ProviderFactory.getDeviceProvider().savePassword(deviceId, pwd);
                }
                // The playing state is applied through the selected-window fields, not this
                // window's extras, so it needs refreshWindow to have filled them.
                if (winID == videoView.getSelectedWinID() && channelInfo != null && deviceInfo != null) {
                    toolBar.setToolSelected(((PlayerInfo) source).getSlot() == 0, "definition");
                    updateSoundAndTalkButtons(winID, channelInfo, deviceInfo);
                    boolean canTalk = MediaPlayFuncSupportUtils.isAudioTalkAvailable(channelInfo, deviceInfo);
                    toolBar.setToolEnabled(true, "definition");
                    setBottomButtons(true, canTalk, true);
                    toolBar.setToolSelected(false, "talk");
                    toolBar.setToolSelected(false, "record");
                    setLivePlayButtons(new boolean[]{true, true});
                }
            }
        }
    }

    /**
     * Errors only close this window's password dialog; the tool bar is left as it is.
     */
    @Override
    public void onPlayerError(int winID, String windowLabel, int messageCount) {
        PlayUtils.dismissEncryptInputDialog(getActivity(), winID);
    }

    /**
     * Closes whatever was tied to the stream: the progress dialog, any recording and any open
     * talk. For a selected window it enables but unselects live play, disables capture, talk and
     * record, and sets the stream state to ACTION_RESUME.
     */
    @Override
    public void onPlayerStopped(int winID) {
        // The progress dialog opened by toggleTalk is closed here as well, in case the stream
        // stops before a talk result arrives.
        dissmissProgressDialog();
        // The recording is stopped explicitly, so onRecordStateChanged can rename the file and
        // show its thumbnail.
        if (videoView.isRecording(winID)) {
            videoView.stopRecord(winID);
        }
        // Talk is closed, its flow reported and window sound restored, in the same order as
        // toggleTalk's stop path.
        if (videoView.isWindowShown(winID)) {
            videoView.closeTalk(winID);
            stopTalkRoute(winID);
            videoView.resumeSound();
        }
        if (winID == videoView.getSelectedWinID()) {
            setLivePlayButtons(new boolean[]{true, false});
            setBottomButtons(false, false, false);
            toolBar.updateForStreamState(ACTION_RESUME);
        }
    }

    /**
     * Keeps the sound tool's selected state in line with the selected window's sound; other
     * windows are ignored.
     */
    @Override
    public void onSoundChanged(int winID) {
        if (winID == videoView.getSelectedWinID()) {
            toolBar.setToolSelected(videoView.isSoundOpened(winID), "sound");
        }
    }

    @Override
    public void onRecordFailed(int winID) {
        if (winID == videoView.getSelectedWinID()) {
            toastWithImg(videoView.getResources().getString(R.string.play_module_media_play_record_failed),
                    R.drawable.play_module_toast_failed_icon);
        }
    }

    @Override
    public void onSnapFailed(int winID) {
        if (winID == videoView.getSelectedWinID()) {
            toast(R.string.play_module_media_play_capture_failed);
        }
    }

    /**
     * Runs for any window, but updateRecordButton changes the tool only for the selected one. When
     * a recording starts, its start time is stored as a Long extra. When it stops, that time is
     * used to rename the file.
     */
    @Override
    public void onRecordStateChanged(int winID) {
        if (videoView.isRecording(winID)) {
            updateRecordButton(winID, true, true);
            toastWithImg(videoView.getResources().getString(R.string.play_module_video_media_start_record),
                    R.drawable.play_module_menu_record_hor_normal);
            // The start time is stored under a window extra so that the stop path can read it back
            // for that same window.
            videoView.setExtra(winID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", Long.valueOf(System.currentTimeMillis()));
            // The overlay offset follows the title's current visibility: its height when shown, 0
            // when hidden.
            playerController.setTopOffset(videoView.getSelectedWinID(), getTitle().isShown() ? getTitle().getHeight() : 0);
        } else {
            updateRecordButton(winID, true, false);
            // A missing start time falls back to the current time at stop.
            Long startTime = (Long) videoView.getExtra(winID, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            showDefaultShade();
            // renameRecordFile returns an array whose element 1, when non-empty, is used as the
            // thumbnail path.
            String[] files = renameRecordFile(startTime == null ? System.currentTimeMillis() : startTime.longValue(),
                    videoView.getStringProperty(winID, "lc.player.property.PLAYER_RECORD_PATH"));
            // An empty entry means no thumbnail is shown, for example when the rename gave no
            // preview path.
            if (!TextUtils.isEmpty(files[1])) {
                showThumbnail(files[1], winID);
            }
        }
    }

    /**
     * Always returns true, so a back press that reaches this method counts as handled even without
     * an activity.
     */
    private boolean finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * Needs a camera in the selected window and a selected channel. Settings open with request
     * code 513, so the page replays on return.
     */
    private void openDeviceSettings() {
        ProviderFactory.getStatisticsProvider().onEvent("E06_realPlay_deviceSettings", "E06_realPlay_deviceSettings");
        int winID = videoView.getSelectedWinID();
        // The settings bundle is built for a channel child type from the channel's device serial
        // and index.
        if (videoView.isCameraExist(winID) && channelInfo != null) {
            ProviderFactory.getAPPProvider().openDeviceSetting(getActivity(),
                    PlayUtils.buildDeviceSettingBundle(Constants.ChildType.CHANNEL, channelInfo.getDeviceSnCode(),
                            String.valueOf(channelInfo.getIndex()), Constants.DeviceSettingType.DEV_SETTING, 513));
        }
    }

    /**
     * Restarts through the network check, but only for empty windows or PlayerInfo sources; other
     * source types ignore the tap.
     */
    @Override
    public void onPlayClick(int winID) {
        PlayerSource playerSource = videoView.getPlayerSource(winID);
        // STOP_BY_USER is cleared first, the same as the live play tool does before restarting.
        if (playerSource == null || playerSource instanceof PlayerInfo) {
            videoView.setBoolExtra(winID, "lc.player.property.STOP_BY_USER", false);
            runWindowAction(ACTION_RESUME, winID);
        }
    }

    /**
     * Replays only windows that hold a camera, using the same resume path as onPlayClick.
     */
    @Override
    public void onReplayClick(int winID) {
        if (videoView.isCameraExist(winID)) {
            runWindowAction(ACTION_RESUME, winID);
        }
    }

    /**
     * The lock button leads to ACTION_RETRY, which opens the password dialog with the lock button
     * shown.
     */
    @Override
    public void onLockClick(int winID) {
        runWindowAction(ACTION_RETRY, winID);
    }

    /**
     * The first back press closes an open password dialog; a back press with no dialog showing
     * finishes the activity.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled;
        // The dialog check comes first so that a back press during password entry does not leave
        // the screen.
        if (PlayUtils.isEncryptInputDialogShowing(getActivity())) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
            handled = true;
        } else {
            handled = finishActivity();
        }
        return handled;
    }

    /**
     * Replays the current page after the share, settings (both 513) or record manager (514)
     * screens, whatever the result code; super runs afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 513 || requestCode == 514) {
            videoView.refreshCurPagePlayersAndPlay();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes any password dialog and detaches the TalkController singleton, matching the attach in
     * toggleTalk, before the base destroy.
     */
    @Override
    public void onDestroy() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
        TalkController.getInstance().detach();
        super.onDestroy();
    }

    /**
     * The default shade is shown for every window's snapshot, but the thumbnail, shutter sound and
     * media scan happen only for the selected window.
     */
    @Override
    public void onSnapSuccess(int winID) {
        // The shade is shown before the thumbnail so it also runs when the path is empty.
        showDefaultShade();
        if (winID == videoView.getSelectedWinID()) {
            String path = videoView.getStringProperty(winID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            if (!TextUtils.isEmpty(path)) {
                showThumbnail(path, winID);
                // The capture sound plays only when the snapshot has a path.
                getCaptureSoundPlayer().playSound(0, 0);
                // Asking the media scanner to index the new file makes it visible to gallery apps;
                // no completion callback is used.
                MediaScannerConnection.scanFile(getActivity(), new String[]{path}, null, null);
            }
        }
    }

    /**
     * The left icon keeps the base behaviour; settings and share are handled here, and other ids
     * are ignored.
     */
    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            super.onCommonTitleClick(id);
        } else if (id == CommonTitle.ID_RIGHT) {
            openDeviceSettings();
        } else if (id == CommonTitle.ID_RIGHT2) {
            showShareMenu();
        }
    }

    /**
     * Reuses the menu unless it is null or its live share is marked hidden, in which case the old
     * one is dismissed and replaced. The dismiss listener is set again on each call. The menu
     * drops down from the share icon, shifted up by the title height so that it covers the title.
     * The share icon is made invisible while the menu is open and restored in onDismiss.
     */
    private void showShareMenu() {
        // A menu flagged as hidden is rebuilt rather than shown again.
        if (moreMenu == null || moreMenu.isLiveShareHidden()) {
            if (moreMenu != null) {
                moreMenu.dismiss();
                moreMenu = null;
            }
            moreMenu = new LiveShareMenu(getActivity());
        }
        // onDismiss checks getTitle() for null because it can run after the view is gone.
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getTitle() != null) {
                    getTitle().setVisibleRight2(View.VISIBLE);
                }
            }
        });
        moreMenu.setLiveShareHidden(false);
        // The negative y offset equal to the title height places the menu over the title bar
        // instead of below it.
        moreMenu.showAsDropDown(getTitle().getTextViewRight2(), 0, -getTitle().getHeight());
        // Hidden with INVISIBLE rather than GONE, so the title layout does not shift while the
        // menu is open.
        getTitle().setVisibleRight2(View.INVISIBLE);
    }

    /**
     * Only DEVICE_LIST_CHANGED broadcasts are received.
     */
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    /**
     * Reacts only when the message type is offline or offlineNotify, compared without case. Every
     * window on the current page whose PlayerInfo source has the broadcast's serial is stopped,
     * loses its cover and is marked offline. For example, with windows 0 and 2 showing serial X
     * and an intent sncode of X, both windows are stopped and show the offline view.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction()) && intent.getExtras() != null
                && (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))
                || UniAlarmMessageType.offlineNotify.name().equalsIgnoreCase(intent.getExtras().getString("msg_type")))) {
            String snCode = intent.getStringExtra("sncode");
            // Only the windows of the current page are checked, from 0 up to the page's cell
            // count.
            for (int winID = 0; winID < videoView.getCurPageCellCount(); winID++) {
                PlayerSource playerSource = videoView.getPlayerSource(winID);
                // The serial is compared with equals on the source's serial, so a missing sncode
                // extra matches no window.
                if (playerSource != null && playerSource instanceof PlayerInfo && ((DeviceSource) playerSource).getDeviceSn().equals(snCode)) {
                    videoView.stopAt(winID);
                    // A cover resource of 0 clears the cover before the offline view is shown.
                    playerController.setCoverResource(winID, 0);
                    videoView.setBoolExtra(winID, "lc.player.property.PROPERTY_CHANNEL_ONLINE", false);
                    ((SmartPlayAdapter) playerController).showOffline(winID);
                    // Only the selected window disables its definition tool; the other tools keep
                    // their state.
                    if (winID == videoView.getSelectedWinID()) {
                        toolBar.setToolEnabled(false, "definition");
                    }
                }
            }
        }
    }

    /**
     * Sets the record tool's enabled and selected state, but only for the selected window.
     */
    private void updateRecordButton(int winID, boolean enabled, boolean selected) {
        if (winID == videoView.getSelectedWinID()) {
            toolBar.setToolEnabled(enabled, "record");
            toolBar.setToolSelected(selected, "record");
        }
    }

    /**
     * Thumbnail position 5 is used when the view is maximized; otherwise the position is the
     * window's position on the page. A timeout is then scheduled on the fragment handler.
     */
    private void showThumbnail(String path, int winID) {
        if (thumbImage != null) {
            // thumbImage is checked for null because this can run from player callbacks.
            thumbImage.loadThumb(path, videoView, videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winID));
        }
        // The timeout is scheduled even when thumbImage is null.
        PlayUtils.schedulePlayTimeout(getHandler());
    }

    /**
     * Sound counts as supported when audio encoding is supported.
     * While any talk is open, the tool stays disabled. It shows as on only when supported.
     */
    private void updateSoundAndTalkButtons(int winID, UniChannelInfo channelInfo, UniDeviceInfo deviceInfo) {
        boolean soundSupported = MediaPlayFuncSupportUtils.isAudioEncodeSupported(channelInfo, deviceInfo);
        boolean soundEnabled = soundSupported && !videoView.isCurPageTalkOpened();
        boolean soundOn = soundSupported && videoView.isSoundOpened(winID);
        toolBar.setToolSelected(soundOn, "sound");
        toolBar.setToolEnabled(soundEnabled, "sound");
    }

    /**
     * The first value sets the live play tool's enabled state and the optional second sets its
     * selected state; missing values leave that state unchanged. For example, {false} only
     * disables it.
     */
    private void setLivePlayButtons(boolean... states) {
        if (states.length > 0) {
            toolBar.setToolEnabled(states[0], "live_play");
        }
        // Callers pass two values to set both states, as in onPlayerStopped with {true, false}.
        if (states.length > 1) {
            toolBar.setToolSelected(states[1], "live_play");
        }
    }

    /**
     * Sets the enabled state of the capture, talk and record tools together; their selected states
     * are not touched.
     */
    private void setBottomButtons(boolean captureEnabled, boolean talkEnabled, boolean recordEnabled) {
        toolBar.setToolEnabled(captureEnabled, "capture");
        toolBar.setToolEnabled(talkEnabled, "talk");
        toolBar.setToolEnabled(recordEnabled, "record");
    }

    /**
     * Adds each talk data chunk's byte count to the "p2pTalk" flow count for the window.
     */
    @Override
    public void onDataLength(int winID, int dataLength) {
        PlayUtils.accumulateFlow("p2pTalk", winID, videoView, dataLength);
    }

    /**
     * Reports the window's "p2pTalk" flow under the "rtsp" label; every path that closes a talk
     * calls it.
     */
    public void stopTalkRoute(int winID) {
        PlayUtils.reportFlowStatistics(videoView, winID, "p2pTalk", "rtsp");
    }

    /**
     * Only runs while the fragment is active. It closes the progress dialog and reads the channel
     * and device from the window's extras.
     */
    @Override
    public void onTalkResult(int winID, String code, int msgCode) {
        // A result that arrives after the fragment is gone is dropped, so the dialog and tool bar
        // are not touched.
        if (isFragmentActive()) {
            // Closes the progress dialog that toggleTalk showed when starting talk.
            dissmissProgressDialog();
            UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
            UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winID, "deviceInfo");
            // Despite the variable names, either code pair ("4" with 0, or "0" with 3) leads to
            // the talk-open path when the window is playing; any other pair goes to the failure
            // branch.
            boolean talkServerFailed = TextUtils.equals(code, "4") && msgCode == 0;
            boolean talkChannelFailed = TextUtils.equals(code, "0") && msgCode == 3;
            // For example, code "0" with msgCode 3 on a playing window shows the P2P tip, starts
            // the flow count and, for the selected PlayerInfo window, turns talk on.
            if (talkServerFailed || talkChannelFailed) {
                // If the window is no longer playing, the talk is closed and reported as failed;
                // window sound is not restored on this path.
                if (videoView.getPlayState(winID) != PlayState.PLAYING) {
                    toast(R.string.play_module_video_preview_talk_failed);
                    videoView.closeTalk(winID);
                    stopTalkRoute(winID);
                    ((SmartPlayAdapter) playerController).hideP2pTip(winID);
                    if (winID == videoView.getSelectedWinID()) {
                        toolBar.setToolSelected(false, "talk");
                        toolBar.setToolEnabled(true, "talk");
                    }
                } else {
                    ((SmartPlayAdapter) playerController).showP2pTip(winID, LCSDK_Talk.getCurStreamMode() == 0);
                    // This starts the "p2pTalk" flow count. onDataLength adds to it and
                    // stopTalkRoute reports it.
                    PlayUtils.startFlowStatistics(videoView, winID, "p2pTalk");
                    toastWithImg(videoView.getResources().getString(R.string.play_module_video_open_talk_success), R.drawable.play_module_toast_talk_on);
                    // The tool bar and SDK audio change only for the selected window; other
                    // windows get the tip and flow count but no talk-state update.
                    if (winID == videoView.getSelectedWinID()) {
                        if (videoView.getPlayerSource(winID) instanceof PlayerInfo) {
                            boolean supportsAudioTalkV1 = MediaPlayFuncSupportUtils.supportsAudioTalkV1(channelInfo, deviceInfo);
                            // The talk state is set from the channel's talk-version support, and
                            // the sound tool is disabled while talk is open.
                            videoView.setTalkState(winID, supportsAudioTalkV1, true);
                            toolBar.setToolEnabled(false, "sound");
                            toolBar.setToolSelected(true, "talk");
                            toolBar.setToolEnabled(true, "talk");
                            if (this.deviceInfo != null) {
                            }
                            // SDK audio playback and sampling start last, after the video view and
                            // tool bar reflect the open talk.
                            LCSDK_Talk.playSound();
                            LCSDK_Talk.startSampleAudio();
                        }
                    }
                }
            } else {
                // On failure, the talk is closed, its flow reported, window sound restored and the
                // P2P tip hidden.
                toast(R.string.play_module_video_preview_talk_failed);
                videoView.closeTalk(winID);
                stopTalkRoute(winID);
                videoView.resumeSound();
                ((SmartPlayAdapter) playerController).hideP2pTip(winID);
                if (winID == videoView.getSelectedWinID()) {
                    // The sound tool is enabled again only for a playing window whose audio
                    // encoding is supported; talk is left enabled and unselected.
                    if (videoView.getPlayState(winID) == PlayState.PLAYING) {
                        if (MediaPlayFuncSupportUtils.isAudioEncodeSupported(channelInfo, deviceInfo)) {
                            toolBar.setToolEnabled(true, "sound");
                        }
                    }
                    toolBar.setToolEnabled(true, "talk");
                    toolBar.setToolSelected(false, "talk");
                }
            }
        }
    }

    /**
     * Opens the local files screen; the flag passed is true only when channelStatus equals 101.
     */
    @Override
    public void onThumbClick(int channelStatus) {
        ProviderFactory.getAPPProvider().openLocalFiles(101 == channelStatus);
    }

}
