/*
 * Plays cloud recordings for one channel in a single video window (window 0), one clip at a time,
 * and keeps a date seek bar, a time label and an alarm-picture strip in step with it through
 * PlaybackHelper. Startup runs in order: initialize reads the fragment arguments, initViews binds
 * the views and builds the helper and seek bar, and onActivityCreated starts the first record and
 * runs a record search for the current day. The video view then reports each state change back
 * through the player callbacks. Those callbacks enable, disable and select buttons on three
 * toolbars: the vertical bar, the portrait control bar and the landscape bar. Starting or resuming
 * playback always goes through a network check first. Encrypted clips use a stored password, the
 * device serial, or a password dialog; pendingAction decides what the dialog's answer does.
 */
package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordInfo2;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoView;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.StringListEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.player.PlaybackCallback;
import com.mm.android.playmodule.player.RecordPlayback;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlaybackController2;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PlaybackHelper;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.ui.DateSelectForRecordLayout;
import com.mm.android.playmodule.ui.HorizontalPlaybackWithSeekBarBottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:云录像采用滑动条新界面 <br>
 */
public class MediaCloudRecordSeekBarFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.OnPasswordInputListener, PlaybackCallback, RecordPlayback, HorizontalPlaybackWithSeekBarBottomToolBar.OnControlClickListener, ThumbImageView.ThumbClickListener, VideoControlBar.ControlListener, ToolBarListener {

    /**
     * Shows the current playback time; onPlayerTime updates it, and playRecord updates it only
     * once it already holds text.
     */
    private TextView playerTimeView;
    private LinearLayout searchTimeBar;
    private RecyclerView alarmPicList;
    /**
     * Date bar above the timeline; refreshRecords reads its child 1002 (next-day button) and child
     * 1003 (date text) by id.
     */
    private DateSelectForRecordLayout dateLayout;
    /**
     * The only seek bar instance, created once in initViews; swapSeekBar moves it between
     * searchTimeBar (portrait) and the landscape toolbar's container.
     */
    private DateSeekBar dateSeekBar;
    /**
     * Record currently loaded in the window. playRecord and onReplayClick replace it, and null
     * means there is nothing to play for the day, which leads to resetControls.
     */
    RecordInfo recordInfo;
    /**
     * Record passed in the arguments. Its id is compared with recordInfo to decide whether
     * autoplay is held back (onCameraAdded) and whether a retry replays it (onRetryClick).
     */
    RecordInfo initialRecord;
    protected UniDeviceInfo deviceInfo;
    protected UniChannelInfo channelInfo;

    /**
     * Toggled by onWindowSelected; it can be true in portrait, where landscapeView still stays
     * GONE.
     */
    boolean landscapeViewShown;
    /**
     * Set to 101 by onLockClick and to 102 by startPlayWindow and resumePlay; onPasswordConfirmed
     * branches on it.
     */
    int pendingAction;
    /**
     * Optional record type from the arguments. The values -2, -3 and -1 change playSpeed and
     * autoPlay in initialize; -2 also makes onRetryClick and onCameraAdded start playback.
     */
    private Long recordType;
    private RelativeLayout landscapeView;
    private ImageView speedImage;
    private ImageView lockImage;
    private ThumbImageView thumbImage;
    private VerticalToolBar verticalToolBar;
    private RelativeLayout controllerLayout;
    private VideoControlBar controlBar;
    private HorizontalPlaybackWithSeekBarBottomToolBar landscapeToolBar;

    /**
     * RecordPlayback access to the player, which is the base fragment's video view.
     */
    @Override
    public VideoView getRecordPlayer() {
        return super.getVideoView();
    }

    /**
     * Created once in initViews and released and nulled in onDestroy, so the methods that can run
     * outside that span check it for null.
     */
    private PlaybackHelper playbackHelper;
    /**
     * This is applied once in onPlayerLoading and then reset to 1.
     */
    private int playSpeed = 1;
    /**
     * initialize clears it for the record types -1, -2 and -3 so that the initial record is not
     * started on its own. playCurrentRecord, onDownloadClick, a date pick and onCameraAdded (once
     * a different record is loaded) set it again.
     */
    private boolean autoPlay = true;
    /**
     * Thumbnail URL mapped to the result of its last decode: the decoder callbacks store false on
     * success and true on error. isThumbFailed reads it, and the image-loading listener consults
     * it when hiding the cover.
     */
    final HashMap<String, Boolean> thumbLoadFailed = new HashMap<>();
    /**
     * Day being browsed, handed to the helper through setCalendar. switchDay changes this instance
     * in place; a date picked in the calendar replaces the reference.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Reads the optional arguments. Every key is looked up with containsKey first, so a missing
     * key leaves the matching field at its default.
     */
    @Override
    protected void initialize() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(RecordInfo.RecordType.class.getSimpleName())) {
                recordType = (Long) arguments.getSerializable(RecordInfo.RecordType.class.getSimpleName());
                if (recordType != null) {
                    // Type -2 starts at speed 4 with autoplay off; onCameraAdded applies the speed
                    // once and then resets playSpeed to 1. Types -3 and -1 only turn autoplay off.
                    if (recordType.longValue() == -2L) {
                        playSpeed = 4;
                        autoPlay = false;
                    } else if (recordType.longValue() == -3L) {
                        autoPlay = false;
                    } else if (recordType.longValue() == -1L) {
                        autoPlay = false;
                    }
                }
            }

            if (arguments.containsKey("MediaPlayBackRecordItem")) {
                // Both fields hold the same object here, so the id checks against initialRecord
                // match until playRecord loads another record.
                this.initialRecord = recordInfo = (RecordInfo) arguments.getSerializable("MediaPlayBackRecordItem");
            }

            if (arguments.containsKey("CHANNEL_INFO")) {
                channelInfo = (UniChannelInfo) arguments.getSerializable("CHANNEL_INFO");
            }

            if (arguments.containsKey("DEVICE_INFO")) {
                deviceInfo = (UniDeviceInfo) arguments.getSerializable("DEVICE_INFO");
            }
        }
    }


    /**
     * Handles delayed handler messages. Code 8192 hides the landscape overlay, code 8193 hides the
     * snapshot/recording thumbnail if it is showing, and every other code is ignored.
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 8192: {
                hideLandscapeOverlay();
                break;
            }
            case 8193: {
                if (thumbImage.isThumbVisible()) {
                    thumbImage.hideThumb();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the base fragment attaches the returned view.
        return inflater.inflate(R.layout.play_module_fragment_play_back_layout_new, null);
    }

    @Override
    protected CommonTitle createTitleBar(View layout) {
        return (CommonTitle) layout.findViewById(R.id.common_title);
    }

    @Override
    protected void initTitle(CommonTitle titleBar) {
        super.initTitle(titleBar);
        titleBar.initView(R.drawable.play_module_common_title_back, 0, R.string.play_module_cloud_record);
        titleBar.setVisibleBottom(View.GONE);
    }

    @Override
    protected LCVideoView createVideoView(View root) {
        return (LCVideoView) root.findViewById(R.id.video_view);
    }

    /**
     * Order matters: the window is maximized and frozen, then this fragment is registered as
     * window listener so taps and state changes come back here. Last, the adapter from
     * createPlayerController is installed as the cover view.
     */
    @Override
    protected void setupVideoView(LCVideoView videoView) {
        startOrientationTracking();
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getPlayerController());
    }

    /**
     * 初始化界面
     *
     * @param layout
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void initViews(View layout) {
        landscapeView = (RelativeLayout) layout.findViewById(R.id.play_back_landscape_view_new);
        speedImage = (ImageView) landscapeView.findViewById(R.id.iv_landscape_speed_change);
        lockImage = (ImageView) landscapeView.findViewById(R.id.iv_landscape_lock);
        landscapeToolBar = (HorizontalPlaybackWithSeekBarBottomToolBar) landscapeView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        controllerLayout = (RelativeLayout) layout.findViewById(R.id.media_playback_controller);
        controlBar = (VideoControlBar) layout.findViewById(R.id.ll_video_control_btn_list);
        thumbImage = (ThumbImageView) layout.findViewById(R.id.iv_thumb_img);
        dateLayout = (DateSelectForRecordLayout) layout.findViewById(R.id.ll_date_layout);
        searchTimeBar = (LinearLayout) layout.findViewById(R.id.ll_record_search_time_bar_layout);
        verticalToolBar = (VerticalToolBar) layout.findViewById(R.id.vertical_tool_bar);
        alarmPicList = (RecyclerView) layout.findViewById(R.id.rv_alarm_pic);
        playerTimeView = (TextView) layout.findViewById(R.id.tv_record_player_time);
        ((TextView) landscapeView.findViewById(R.id.tv_landscape_title)).setText(R.string.play_module_cloud_record);

        verticalToolBar.setFullMode(false);
        verticalToolBar.setToolBarListener(this);
        speedImage.setVisibility(View.VISIBLE);
        thumbImage.hideThumb();

        landscapeToolBar.setListener(this);
        thumbImage.setThumbImageOnClickListener(this);
        dateLayout.setToolbarListener(this);

        speedImage.setOnClickListener(this);
        lockImage.setOnClickListener(this);
        landscapeView.findViewById(R.id.iv_landscape_preview_back).setOnClickListener(this);

        controlBar.setListener(this);
        controlBar.initDefaultButtons();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.alarmPicList.getContext().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmPicList.setLayoutManager(layoutManager);

        // Sizes the picture strip's parent to a 16:9 tile two-fifths of the screen wide. Integer
        // math runs left to right: a 1080 px wide screen gives 1080*2/5 = 432, then 432*9/16 = 243
        // px.
        ViewGroup.LayoutParams viewParams = ((ViewGroup)alarmPicList.getParent()).getLayoutParams();
        int displayWidth = alarmPicList.getResources().getDisplayMetrics().widthPixels;
        int height = displayWidth*2/5*9/16;
        viewParams.height = height;
        ((ViewGroup)alarmPicList.getParent()).setLayoutParams(viewParams);

        // The seek bar is built only once and only while an activity exists; when the app type is
        // 1 its thumb gets the c10 colour.
        if (dateSeekBar == null && getActivity() != null) {
            dateSeekBar = new DateSeekBar(getActivity());
            if (ProviderFactory.getAppProvider().getAppType() == 1) {
                dateSeekBar.setThumbColor(getActivity().getResources().getColor(R.color.c10));
            }
        }
        // swapSeekBar puts the bar into its second argument: in fullscreen that is the landscape
        // toolbar's container, otherwise searchTimeBar.
        swapSeekBar(fullscreen ? searchTimeBar : landscapeToolBar.getDataSeekBar(), fullscreen ? landscapeToolBar.getDataSeekBar() : searchTimeBar);

        // The helper shares this fragment's seek bar, time label, picture list and calendar, and
        // gets this fragment as its callback. init runs only after all of these are set.
        if (playbackHelper == null) {
            playbackHelper = PlaybackHelper.create();
            playbackHelper.setCallback(this);
            playbackHelper.setSeekBar(dateSeekBar);
            playbackHelper.setTimeView(playerTimeView);
            playbackHelper.setAlarmPicList(alarmPicList);
            playbackHelper.setCalendar(calendar);
            playbackHelper.init();
        }

        // Shows the starting speed, for example 4 for record type -2.
        updateSpeedUi(playSpeed);
    }

    /**
     * Starts a record search for a day. The next-day button (1002) is enabled only for days before
     * today. Without a helper it falls back to onPlayClick; otherwise the helper takes the date,
     * its date string fills view 1003, and the search runs for channelInfo with the given seek
     * time. Callers pass 0, -1 or -2 as seekTime.
     */
    public void refreshRecords(Calendar date, long seekTime, RecordInfo.RecordType searchType, boolean changeDate) {
        dateLayout.getViewById(1002).setEnabled(DateUtils.isBeforeToday(date));
        if (playbackHelper == null) {
            onPlayClick(currentWinId());
        } else {
            playbackHelper.setCalendar(date);
            final String dateStr = playbackHelper.getDateString();
            ((TextView) dateLayout.getViewById(1003)).setText(dateStr);
            playbackHelper.searchRecords(dateStr, channelInfo, seekTime, searchType, changeDate);
        }
    }

    /**
     * The fragment drives one window, always index 0; some handlers read
     * videoView.getSelectedWinID() instead.
     */
    private int currentWinId() {
        return 0;
    }

    @Override
    public void onDownloadClick() {
        autoPlay = true;
    }

    /**
     * True only when the URI has an entry and that entry is false; a URI with no entry gives
     * false.
     */
    private boolean isThumbFailed(String uri) {
        return thumbLoadFailed.get(uri) != null && !thumbLoadFailed.get(uri);
    }

    /**
     * Cover-image listener shared by loadThumb and onPasswordConfirmed. A successful load stores
     * false for the URL and hides the cover panel. A failure hides it when the cause is
     * FileNotFoundException or isThumbFailed holds. A cancellation hides it only when
     * isThumbFailed holds.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            thumbLoadFailed.put(imageUri, false);
            if (playerController != null) {
                playerController.hideCoverPanel(currentWinId());
            }
            super.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if ((failReason.getCause() instanceof FileNotFoundException || isThumbFailed(imageUri))
                    && playerController != null) {
                playerController.hideCoverPanel(currentWinId());
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (isThumbFailed(imageUri) && playerController != null) {
                playerController.hideCoverPanel(currentWinId());
            }
            super.onLoadingCancelled(imageUri, view);
        }
    };

    /**
     * Shows the cover thumbnail for recordInfo in window 0. With no URL or no deviceInfo, the
     * default cover is set and the panel hidden. For platform values below 2, encrypt mode 1 and
     * no stored password, the thumbnail cannot be decoded, so an idle window shows the default
     * cover with a lock button (onLockClick). Otherwise the image is decoded with the stored
     * password, or with the serial when none is stored.
     */
    private void loadThumb() {
        if (recordInfo != null) {
            final String snCode = recordInfo.getDeviceSnCode();
            String sn = encryptSn(snCode, recordInfo.getEncryptMode());
            // Captured as a final local so the anonymous callbacks below can use it.
            final int winId = currentWinId();
            String thumbUrl = recordInfo.getBackgroudThumbUrl();
            if (TextUtils.isEmpty(thumbUrl) || deviceInfo == null) {
                // 当没有缩略图的时候显示默认图
                playerController.setCoverResource(winId, R.drawable.play_module_common_defaultcover_big);
                playerController.hideCoverPanel(winId);
                return;
            }

            boolean encryptAndNotReset = false;
            // encryptSn returns the stored device password for non-zero encrypt modes, so an empty
            // sn here means no password has been saved yet.
            if (deviceInfo.getDevPlatform() < 2 && recordInfo.getEncryptMode() == 1) {
                encryptAndNotReset = TextUtils.isEmpty(sn);
            }
            if (encryptAndNotReset) {
                PlayState playState = videoView.getPlayState(winId);
                // A window that is already loading or playing keeps its picture; the lock button
                // is shown only when it is idle.
                if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
                    playerController.setCoverResource(winId, R.drawable.play_module_common_defaultcover_big);
                    playerController.showLockButton(winId);
                }
            } else {
                final String password = !TextUtils.isEmpty(sn) ? sn : recordInfo.getDeviceSnCode();
                playerController.loadCoverImage(winId, thumbUrl, imageLoadingListener,
                        new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(password), recordInfo.getDeviceSnCode(), new FileImageDecoderImpl.Callback() {
                            // The decoder callbacks post their view work through runOnUiThread,
                            // and they skip it when the fragment has no activity. Success stores
                            // false for the URL and hides the cover; an error stores true and lets
                            // refreshWindowState choose between cover and lock button.
                            @Override
                            public void onSuccess(String pwd) {
                                if (recordInfo != null) {
                                    thumbLoadFailed.put(recordInfo.getBackgroudThumbUrl(), false);
                                }
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playerController.hideCoverPanel(winId);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                if (recordInfo != null) {
                                    thumbLoadFailed.put(recordInfo.getBackgroudThumbUrl(), true);
                                }
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshWindowState();
                                        }
                                    });
                                }
                            }
                        }));
            }
        }
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        return new RecordPlayPresenter(this, getClass().getSimpleName());
    }

    /**
     * Runs only when the selected window is not playing: it stops that window and puts the
     * thumbnail cover back.
     */
    @Override
    protected void onMessageReceived(String message) {
        if (videoView != null && !(videoView.getPlayState(videoView.getSelectedWinID()) == PlayState.PLAYING)) {
            videoView.stopAt(videoView.getSelectedWinID());
            onCancelClick();
        }
    }

    /**
     * After a file is saved: a paused window resumes without the password dialog, and a window in
     * any other state except FINISHED is started again. A null state does nothing. onResume
     * repeats this logic.
     */
    @Override
    protected void onFileSaved(String fileName, String filePath) {
        if (videoView != null) {
            int videoIndex = videoView.getSelectedWinID();
            PlayState playState = videoView.getPlayState(videoIndex);
            if (playState == PlayState.PAUSE) {
                resumePlay(videoIndex, false);
            } else if (playState != null && playState != PlayState.FINISHED) {
                playWindow(videoIndex);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_landscape_speed_change) {
            switchSpeed();
        } else if (id == R.id.iv_landscape_lock) {
            toggleLock();
        } else if (id == R.id.iv_landscape_preview_back) {
            onBackPressed();
        }
    }

    /**
     * Both calls read the lock state before it is flipped, so the icon's selected state and the
     * new lock state end up equal.
     */
    private void toggleLock() {
        lockImage.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    /**
     * Changes speed only while the selected window is playing; PlayUtils.nextStreamType supplies
     * the next speed value, and onSpeedChanged then refreshes the UI.
     */
    private void switchSpeed() {
        int winId = videoView.getSelectedWinID();
        if ((videoView.getPlayState(winId) == PlayState.PLAYING)) {
            int speed = videoView.getPlaySpeed(winId);
            speed = PlayUtils.nextStreamType(speed);
            videoView.setPlaySpeed(winId, speed);
        }
    }

    /**
     * Event-bus handler on the main thread. It re-reads the channel from the repository and acts
     * only when the cached channel had cloud storage NoneOpen or Fail and the fresh copy has
     * neither. In that case it swaps in the fresh channel, updates the window extra and searches
     * the day again with seek time 0. A BusinessException from the repository is printed and
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(StringListEvent event) {
        if (videoView != null) {
            int winId = videoView.getSelectedWinID();
            if (channelInfo != null) {
                boolean cloudStorageNotOpen1 = channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen
                        || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail;
                boolean cloudStorageNotOpen2 = false;
                try {
                    UniChannelInfo newChannelInfo = (UniChannelInfo) ProviderFactory.getChannelRepository().getChannel(channelInfo.getUuid());
                    cloudStorageNotOpen2 = newChannelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen
                            || newChannelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail;
                    if (cloudStorageNotOpen1 && !cloudStorageNotOpen2) {
                        videoView.setExtra(winId, "channelInfo", newChannelInfo);
                        channelInfo = newChannelInfo;
                        refreshRecords(calendar, 0, RecordInfo.RecordType.PublicCloud, true);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With a record from the arguments, the presenter starts it and the day search uses seek time
     * 0, or -1 when autoplay is off. Without one, a bare cloud source is built from the device
     * serial and channel index; that branch needs deviceInfo and channelInfo to be non-null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (recordInfo != null) {
            ((RecordPlayPresenter) getPresenter()).playRecord(videoView, recordInfo);
            refreshRecords(calendar, autoPlay ? 0 : -1, RecordInfo.RecordType.PublicCloud, true);
        } else {
            RecordInfo2 recordInfo = new RecordInfo2(deviceInfo.getSnCode(), channelInfo.getIndex());
            videoView.addCloudRecordCamera(currentWinId(), recordInfo);
            refreshRecords(calendar, -1, RecordInfo.RecordType.PublicCloud, true);
        }
    }

    /**
     * A retry on the initial record of type -2 toggles playback again; in every case the helper
     * then re-selects the current record, so playbackHelper must exist here.
     */
    @Override
    public void onRetryClick() {
        if (recordType != null && recordType.longValue() == -2L && recordInfo != null && initialRecord != null
                && recordInfo.getId() == initialRecord.getId()) {
            playCurrentRecord();
        }
        playbackHelper.selectRecord(recordInfo);
    }

    /**
     * hint is a string resource id, or 0 as passed when no password is stored yet.
     */
    private void showEncryptDialog(int videoIndex, int hint) {
        PlayUtils.showEncryptInputDialog(getActivity(), this, videoIndex, false, hint);
    }

    /**
     * Puts the thumbnail cover back whenever playback is cancelled, stopped or switched to another
     * day.
     */
    protected void onCancelClick() {
        loadThumb();
    }


    @Override
    public void onPlayClick(int i) {
        playCurrentRecord();
    }

    /**
     * Thumbnail of the last snapshot (101) or recording (100): opens the local files on that tab.
     */
    @Override
    public void onThumbClick(int tag) {
        ProviderFactory.getAPPProvider().openLocalFiles(101 == tag);
    }

    @Override
    public void onAuthRetryClick(int i) {
        playCurrentRecord();
    }

    /**
     * fullscreen is updated before applyOrientation because showLandscapeOverlay reads it. Every
     * rotation hides the overlay and the snapshot thumbnail.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientation(newConfig);
        hideLandscapeOverlay();
        thumbImage.hideThumb();
    }

    /**
     * Opens the record manager with request code 514, which onActivityResult checks for. Cloud
     * storage counts as not open only if the device has the CloudStorage ability and the channel
     * state is NoneOpen or Fail. When public cloud is enabled, both record authorities are forced
     * false; otherwise they come from share-function flags 8 and 64, and flag 32 gives the
     * local-record authority.
     */
    public void checkStorageAvailable() {
        if (getActivity() == null) {
            return;
        }
        ProviderFactory.getEventProvider().onEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
        UniChannelInfo channelInfo = this.channelInfo;
        UniDeviceInfo deviceInfo = this.deviceInfo;
        if (deviceInfo == null || channelInfo == null) {
            return;
        }

        boolean cloudStorageNotOpen = deviceInfo.hasAbility("CloudStorage") && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen
                || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail);
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
        bundle.putString("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex()));
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32));
        if (MediaPlayFuncSupportUtils.isPublicCloudEnabled(deviceInfo)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64));
        }
        bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", channelInfo.isShare());
        bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", true);
        bundle.putInt("request_code", 514);
        ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(bundle).navigation(getActivity(), bundle.getInt("request_code"));

    }

    /**
     * Encrypt mode 0 returns the serial unchanged; any other mode returns the device provider's
     * stored password for that serial, which may be empty.
     */
    private String encryptSn(String snCode, int encryptMode) {
        String encryptedit = encryptMode != 0 ? ProviderFactory.getDeviceProvider().getPassword(snCode) : snCode;
        return encryptedit;
    }

    /**
     * Portrait shows the controller and title and leaves full screen; any other orientation hides
     * them and enters full screen. Both paths then move the seek bar.
     */
    protected void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            controllerLayout.setVisibility(View.VISIBLE);
            getTitle().setVisibility(View.VISIBLE);
            ScreenUtils.exitFullScreen(getActivity());
        } else {
            getTitle().setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            ScreenUtils.enterFullScreen(getActivity());
        }
        layoutSeekBar(newConfig);
    }

    /**
     * One params object reused for the seek bar. layoutSeekBar changes it before scheduling the
     * swap, and the delayed runnable reads it when it runs, so the most recent orientation's size
     * applies.
     */
    private final LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Returns early when not attached because it needs the fragment's resources. In landscape the
     * bar is three-fifths of the display width, for example 2340 px gives 2340*3/5 = 1404 px; in
     * portrait it fills its container.
     */
    private void layoutSeekBar(Configuration newConfig) {
        if (!isAdded()) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            seekBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            swapSeekBar(landscapeToolBar.getDataSeekBar(), searchTimeBar);
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            seekBarLayoutParams.width = dm.widthPixels * 3 / 5;
            seekBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            swapSeekBar(searchTimeBar, landscapeToolBar.getDataSeekBar());
        }
    }

    /**
     * Runs 50 ms later on the handler and checks again that the fragment is attached and the bar
     * exists, since either can change in the meantime. Both containers are emptied first because a
     * view can have only one parent, and the bar may sit in either one. This also removes any
     * other children of the two groups.
     */
    private void swapSeekBar(final ViewGroup leftGroup, final ViewGroup rightGroup) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || dateSeekBar == null) {
                    return;
                }
                leftGroup.removeAllViews();
                rightGroup.removeAllViews();
                dateSeekBar.setLayoutParams(seekBarLayoutParams);
                rightGroup.addView(dateSeekBar);
            }
        }, 50);
    }

    /**
     * The controller shows no built-in controls, loading indicator or dynamic cover; this fragment
     * supplies its own toolbars and cover handling and is passed as the controller's second
     * argument.
     */
    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        return new PlaybackController2(videoView,
                this,
                null,
                new PlayConfig.Builder()
                        .setShowControls(false)
                        .setShowLoading(false)
                        .setDynamicCover(false)
                        .setActivity(getActivity()).build());
    }


    /**
     * Resumes or restarts the window with the same rule as onFileSaved, before super.onResume, and
     * only when a record is loaded.
     */
    @Override
    public void onResume() {
        if (recordInfo != null) {
            int videoIndex = videoView.getSelectedWinID();
            PlayState playState = videoView.getPlayState(videoIndex);
            if (playState == PlayState.PAUSE) {
                resumePlay(videoIndex, false);
            } else if (playState != null && playState != PlayState.FINISHED) {
                playWindow(videoIndex);
            }
        }
        super.onResume();
    }

    /**
     * Leaves a paused window as it is, pauses a playing one, and stops the window in every other
     * state, including a null state.
     */
    private void pauseOrResume() {
        PlayState playState = videoView.getPlayState(currentWinId());
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                videoView.pause(currentWinId());
            } else {
                videoView.stopAt(currentWinId());
            }
        }
    }

    @Override
    public void onPause() {
        if (recordInfo != null) {
            pauseOrResume();
        }
        super.onPause();
    }

    /**
     * A pause also stops any local recording and disables the record buttons. When playing,
     * recording is enabled only at speed 1, so for example speed 4 keeps it disabled.
     */
    @Override
    public void onPauseOrResume(int videoIndex) {
        ProviderFactory.getEventProvider().onEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
        if (PlayState.PAUSE == videoView.getPlayState(videoIndex)) {
            if (videoView.isRecording(videoIndex)) {
                videoView.stopRecord(videoIndex);
            }
            verticalToolBar.setRecordPlay(false);
            controlBar.setButtonEnabled(false, "control_btn_record");
            landscapeToolBar.setControlSelected(false, "control_btn_record_play");
            landscapeToolBar.setControlEnabled(false, "control_btn_record");
        } else if (PlayState.PLAYING == videoView.getPlayState(videoIndex)) {
            verticalToolBar.setRecordPlay(true);
            landscapeToolBar.setControlSelected(true, "control_btn_record_play");
            int speed = videoView.getPlaySpeed(videoIndex);
            controlBar.setButtonEnabled(speed == 1, "control_btn_record");
            landscapeToolBar.setControlEnabled(speed == 1, "control_btn_record");
        }
    }

    /**
     * The flag is set even in portrait, where the overlay stays hidden; PlayUtils schedules the
     * default handler timeouts.
     */
    private void showLandscapeOverlay() {
        landscapeViewShown = true;
        if (fullscreen) {
            landscapeView.setVisibility(View.VISIBLE);
        } else {
            landscapeView.setVisibility(View.GONE);
        }
        PlayUtils.scheduleDefaultTimeouts(getHandler());
    }

    private void hideLandscapeOverlay() {
        landscapeViewShown = false;
        landscapeView.setVisibility(View.GONE);
    }

    /**
     * Each tap flips the overlay between shown and hidden and refreshes the speed icons from the
     * window's current speed.
     */
    @Override
    public void onWindowSelected(int videoIndex, float x, float y) {
        if (landscapeViewShown) {
            hideLandscapeOverlay();
        } else {
            showLandscapeOverlay();
        }

        int speed = videoView.getPlaySpeed(videoIndex);
        updateSpeedUi(speed);
    }

    /**
     * The image level is the speed value itself, so speed 4 selects the level-4 drawable of the
     * speed icon.
     */
    private void updateSpeedUi(int speed) {
        verticalToolBar.setPlaySpeed(speed);
        speedImage.setImageLevel(speed);
    }


    /**
     * State for a day with no record: the controller shows the no-record tip, every playback,
     * sound, snapshot and record control is disabled and deselected, and the default shade is
     * shown.
     */
    void resetControls(int videoIndex) {
        ((PlaybackController2) playerController).showNoRecordTip(videoIndex);
        verticalToolBar.setRecordPlayEnabled(false);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlay(false);

        controlBar.setButtonEnabled(false, "control_btn_record");
        controlBar.setButtonSelected(false, "control_btn_record");
        controlBar.setButtonEnabled(false, "control_btn_pic");

        landscapeToolBar.setControlEnabled(false, "control_btn_record_play");
        landscapeToolBar.setControlEnabled(false, "control_btn_sound");
        landscapeToolBar.setControlEnabled(false, "control_btn_record");
        landscapeToolBar.setControlEnabled(false, "control_btn_pic");
        landscapeToolBar.setControlSelected(false, "control_btn_record_play");
        landscapeToolBar.setControlSelected(false, "control_btn_record");

        showDefaultShade();
    }

    /**
     * Called when a source is attached to the window. Without a record it resets everything.
     * Otherwise it prepares the controls, picks the window password, stores device and channel as
     * extras, applies a pending one-time speed, and restores the cover unless the player is moving
     * on to the next record. Finally it decides whether to start playback.
     */
    @Override
    public void onCameraAdded(int videoIndex) {
        if (recordInfo == null) {
            resetControls(currentWinId());
            return;
        }
        updateSpeedUi(videoView.getPlaySpeed(videoIndex));
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlayEnabled(true);

        controlBar.setButtonEnabled(false, "control_btn_pic");
        controlBar.setButtonEnabled(false, "control_btn_record");
        controlBar.setButtonSelected(false, "control_btn_record");

        landscapeToolBar.setControlEnabled(false, "control_btn_sound");
        landscapeToolBar.setControlEnabled(true, "control_btn_record_play");
        landscapeToolBar.setControlEnabled(false, "control_btn_record");
        landscapeToolBar.setControlEnabled(false, "control_btn_pic");
        landscapeToolBar.setControlSelected(false, "control_btn_record");

        // Password choice: encrypt mode 1 uses the stored password; if none is stored, it uses the
        // serial when logged in and an empty string when not. Mode 0 uses the serial, and any
        // other mode keeps the empty string.
        String encryptPwd = "";
        if (recordInfo.getEncryptMode() == 1) {
            encryptPwd = ProviderFactory.getDeviceProvider().getPassword(recordInfo.getDeviceSnCode());
            if (TextUtils.isEmpty(encryptPwd)) {
                if (!ProviderFactory.getAccountProvider().isLoggedIn()) {
                    encryptPwd = "";
                } else {
                    encryptPwd = recordInfo.getDeviceSnCode();
                }
            }
        } else if (recordInfo.getEncryptMode() == 0) {
            encryptPwd = recordInfo.getDeviceSnCode();
        }
        videoView.setEncryptPassword(videoIndex, encryptPwd);
        videoView.setExtra(currentWinId(), "deviceInfo",deviceInfo);
        videoView.setExtra(currentWinId(), "channelInfo",channelInfo);
        if (playSpeed != 1) {
            videoView.setPlaySpeed(videoIndex, playSpeed);
            playSpeed = 1; // one time use
        }

        // findNextRecord sets PLAY_NEXT_RECORD when playback rolls into the next clip; in that
        // case the current cover is left in place instead of reloading the thumbnail.
        if (!videoView.getBoolExtra(videoIndex, "PLAY_NEXT_RECORD")) {
            playerController.hideCoverPanel(currentWinId());
            loadThumb();
        }

        // With autoplay off, the initial record is only shown and waits for the user. Any other
        // record switches autoplay back on and is selected in the helper, and it starts playing
        // only for type -2. Both paths return without reaching the final playCurrentRecord.
        if (!autoPlay) {
            if (initialRecord == null || recordInfo.getId() != initialRecord.getId()) {
                autoPlay = true;
                if (playbackHelper != null) {
                    playbackHelper.selectRecord(recordInfo);
                }
                if (recordType != null && recordType.longValue() == -2L) {
                    playCurrentRecord();
                }
            }
            return;
        }
        playCurrentRecord();
    }


    /**
     * progress is in seconds, since it is scaled by 1000 before formatting.
     */
    @Override
    public void onPlayerTime(int videoIndex, long progress) {
        PlayerSource item = videoView.getPlayerSource(videoIndex);
        if (item == null) {
            return;
        }
        boolean isLocalVideo = item instanceof RecordInfo2;
        if (dateSeekBar != null) {
            long seconds = dateSeekBar.getCurTime();
            // Division binds first, so this is seek-bar seconds minus the record start converted
            // to seconds. For example, a bar at 36000 s and a record starting at 35,400,000 ms
            // give 36000 - 35400 = 600 s into the record. A bar at 0 gives 0.
            long recordTime = seconds == 0 ? 0 : ((int) (seconds - ((RecordInfo2) item).getRecordStartTime() / 1000));
            ((RecordInfo2) item).setPlayStartTime((int) recordTime);
        }
        if (playbackHelper == null) {
            return;
        }
        // The bar moves only while the user is not dragging it, the window is playing, and the
        // helper allows updates. The position is measured from the bar's start date: a progress
        // 3600 s after that start puts the bar at 3600.
        if (dateSeekBar != null && !dateSeekBar.isPressed() && videoView.getPlayState(videoIndex) == PlayState.PLAYING
                && playbackHelper.canUpdateProgress(isLocalVideo)) {
            dateSeekBar.setProgress(progress - dateSeekBar.getStartDate().getTime() / 1000);
            if (playerTimeView != null) {
                playerTimeView.setText(playbackHelper.formatTime(progress * 1000));
            }
        }
    }

    /**
     * While a source is being attached to window 0, sound, playback, recording and snapshot
     * controls are disabled; onPlayerStopped reuses the same state.
     */
    @Override
    public void onAddCamera(int videoIndex) {
        if (videoIndex == currentWinId()) {
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setRecordPlayEnabled(false);
            controlBar.setButtonEnabled(false, "control_btn_record");
            controlBar.setButtonEnabled(false, "control_btn_pic");
            landscapeToolBar.setControlEnabled(false, "control_btn_pic");
            landscapeToolBar.setControlEnabled(false, "control_btn_sound");
            landscapeToolBar.setControlEnabled(false, "control_btn_record_play");
            landscapeToolBar.setControlEnabled(false, "control_btn_record");
        }
    }


    /**
     * Any speed change stops local recording. Sound is enabled when playing or paused at speed 1,
     * but recording needs playing at speed 1. speed is reused as a 1/0 flag: paused at speed 1
     * gives sound on, record off.
     */
    @Override
    public void onSpeedChanged(int videoIndex) {
        super.onSpeedChanged(videoIndex);
        int speed = videoView.getPlaySpeed(videoIndex);
        updateSpeedUi(speed);
        if (videoView.isRecording(videoIndex)) {
            videoView.stopRecord(videoIndex);
        }
        PlayState playState = videoView.getPlayState(videoIndex);

        boolean playing = (playState == PlayState.PLAYING || playState == PlayState.PAUSE) && speed == 1;
        speed = playState == PlayState.PLAYING && speed == 1 ? 1 : 0;
        verticalToolBar.setSoundEnabled(playing);
        controlBar.setButtonEnabled(speed == 1, "control_btn_record");
        landscapeToolBar.setControlEnabled(playing, "control_btn_sound");
        landscapeToolBar.setControlEnabled(speed == 1, "control_btn_record");
    }

    @Override
    public void onPlayerStopped(int winId) {
        onAddCamera(winId);
    }

    /**
     * Reloads the cover, marks the window as not allowed to play, and asks for a password. An open
     * dialog shows the error in place. Otherwise a new dialog opens with no hint when no password
     * is stored yet, or with the error hint when a stored one failed.
     */
    @Override
    public void onAuthFailed(int videoIndex, boolean deviceLocked) {
        loadThumb();
        videoView.setBoolExtra(videoIndex, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
        if (dialog != null && dialog.isVisible()) {
            dialog.showError(R.string.play_module_common_password_error_short);
        } else {
            if (TextUtils.isEmpty(ProviderFactory.getDeviceProvider().getPassword(deviceInfo.getSnCode()))) {
                showEncryptDialog(videoIndex, 0);
            } else {
                showEncryptDialog(videoIndex, R.string.play_module_common_password_error_short);
            }
        }
    }

    /**
     * Enables snapshot and playback controls; sound and recording follow speed 1. The window's
     * current speed is written back to it unchanged.
     */
    @Override
    public void onPlayerBegin(int videoIndex) {
        controlBar.setButtonEnabled(true, "control_btn_pic");
        landscapeToolBar.setControlEnabled(true, "control_btn_pic");
        verticalToolBar.setRecordPlayEnabled(true);
        landscapeToolBar.setControlEnabled(true, "control_btn_record_play");
        verticalToolBar.setRecordPlay(true);
        landscapeToolBar.setControlSelected(true, "control_btn_record_play");
        int speed = videoView.getPlaySpeed(videoIndex);
        boolean normalSpeed = speed == 1;
        videoView.setPlaySpeed(videoIndex, speed);
        verticalToolBar.setSoundEnabled(normalSpeed);
        controlBar.setButtonEnabled(normalSpeed, "control_btn_record");
        landscapeToolBar.setControlEnabled(normalSpeed, "control_btn_sound");
        landscapeToolBar.setControlEnabled(normalSpeed, "control_btn_record");

        // When the source's password differs from the serial, it is saved as the device password
        // and the helper is told to refresh, so later clips use it. Any open password dialog is
        // then closed.
        String sn = deviceInfo.getSnCode();
        RecordInfo2 playerSource = (RecordInfo2) videoView.getPlayerSource(videoIndex);
        if (playerSource != null) {
            String oldPwdOrSN = playerSource.getPassword();
            if (!TextUtils.equals(sn, oldPwdOrSN)) {
                ProviderFactory.getDeviceProvider().savePassword(sn, oldPwdOrSN);
                if (playbackHelper != null) {
                    playbackHelper.refreshPassword(sn);
                }
            }
        }
        PlayUtils.dismissEncryptInputDialog(getActivity(), videoIndex);
    }

    /**
     * At the end of a clip, local recording is stopped and only the play button stays enabled,
     * unselected, so the user can start again.
     */
    @Override
    public void onPlayerFinishedBegin(int videoIndex) {
        if (videoIndex == currentWinId()) {
            if (videoView.isRecording(videoIndex)) {
                videoView.stopRecord(videoIndex);
            }
            verticalToolBar.setRecordPlayEnabled(true);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setRecordPlay(false);
            landscapeToolBar.setControlEnabled(true, "control_btn_record_play");
            landscapeToolBar.setControlEnabled(false, "control_btn_sound");
            landscapeToolBar.setControlEnabled(false, "control_btn_record");
            landscapeToolBar.setControlEnabled(false, "control_btn_pic");
            landscapeToolBar.setControlSelected(false, "control_btn_record_play");
            landscapeToolBar.setControlSelected(false, "control_btn_record");
            controlBar.setButtonEnabled(false, "control_btn_pic");
            controlBar.setButtonEnabled(false, "control_btn_record");
        }
    }

    @Override
    public void onPlayerError(int videoIndex, String property, int value) {
        if (videoIndex == currentWinId()) {
            PlayUtils.dismissEncryptInputDialog(getActivity(), videoIndex);
        }
    }

    @Override
    public void onSoundChanged(int videoIndex) {
        if (videoIndex == currentWinId()) {
            verticalToolBar.setSound(videoView.isSoundOpened(videoIndex) ? 1 : 0);
            landscapeToolBar.setControlSelected(videoView.isSoundOpened(videoIndex), "control_btn_sound");
        }
    }

    /**
     * Debounced against fast double taps; playLocalFile receives the device serial.
     */
    void takeSnapshot() {
        ProviderFactory.getEventProvider().onEvent("C14_video_snapshot", "C14_video_snapshot");
        if (!UiUtils.isFastDoubleClick()) {
            playLocalFile(deviceInfo.getSnCode());
        }
    }

    @Override
    public void onRecordFailed(int videoIndex) {
        toastWithImg(videoView.getResources().getString(R.string.play_module_media_play_record_failed),
                R.drawable.play_module_toast_failed_icon);
    }


    @Override
    public void onSnapFailed(int videoIndex) {
        toast(R.string.play_module_media_play_capture_failed);
    }


    /**
     * The thumbnail position is 5 when the view is maximized, otherwise the window's position. The
     * media scan adds the new image file to the shared media store, and the play timeout is
     * scheduled on the handler.
     */
    @Override
    public void onSnapSuccess(int videoIndex) {
        showDefaultShade();
        if (videoIndex == videoView.getSelectedWinID()) {
            String filePath = videoView.getStringProperty(videoIndex, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            int monitorType;
            if (videoView.isMaximized()) {
                monitorType = 5;
            } else {
                monitorType = videoView.getWindowPosByWinID(videoIndex);
            }
            if (thumbImage != null) {
                thumbImage.loadThumb(filePath, videoView, monitorType);
            }
            getCaptureSoundPlayer().playSound(0, 0);
            MediaScannerConnection.scanFile(getActivity(), new String[]{filePath}, null, null);

            PlayUtils.schedulePlayTimeout(getHandler());
        }
    }

    /**
     * Wall-clock time in ms at which local recording started; it is also stored as a window extra
     * and reset to 0 when recording stops.
     */
    private Long recordStartTime = 0L;

    /**
     * Ignores windows other than the selected one. On start it selects the record buttons and
     * stores the start time. On stop it takes the start time from the window extra, falling back
     * to the field, and renames the recorded file with it; the second returned path is shown as
     * the thumbnail.
     */
    @Override
    public void onRecordStateChanged(int videoIndex) {

        if (videoIndex != videoView.getSelectedWinID()) {
            return;
        }

        if (videoView.isRecording(videoIndex)) {
            controlBar.setButtonSelected(true, "control_btn_record");
            landscapeToolBar.setControlSelected(true, "control_btn_record");
            toastWithImg(videoView.getResources().getString(R.string.play_module_video_media_start_record),
                    R.drawable.play_module_menu_record_hor_normal);

            recordStartTime = System.currentTimeMillis();
            Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
            videoView.setExtra(videoIndex, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", recordStartTime);
        } else {
            controlBar.setButtonSelected(false, "control_btn_record");
            landscapeToolBar.setControlSelected(false, "control_btn_record");
            String recordFilePath = videoView.getStringProperty(videoIndex, "lc.player.property.PLAYER_RECORD_PATH");
            Serializable serializable = videoView.getExtra(videoIndex, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            Long startTime = recordStartTime;
            if (serializable != null) {
                startTime = (Long) serializable;
            }
            Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + startTime);
            showDefaultShade();
            int deviceType = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(videoIndex);

            String[] paths = renameRecordFile(startTime.longValue(), recordFilePath);
            if (thumbImage != null) {
                thumbImage.loadThumb(paths[1], videoView, deviceType);
            }


            PlayUtils.schedulePlayTimeout(getHandler());
            recordStartTime = 0L;
        }
    }

    /**
     * The longer 1200 ms debounce keeps a quick second tap from stopping a recording right after
     * it started.
     */
    void toggleRecord() {
        ProviderFactory.getEventProvider().onEvent("C13_video_Record", "C13_video_Record");
        if (!UiUtils.isFastDoubleClick(1200L)) {
            toggleRecordFile(deviceInfo.getSnCode());
        }
    }

    /**
     * Every toolbar tap first reschedules the default timeouts. Ids 1001 and 1002 switch days, and
     * 1003 opens the calendar. Id 1004 opens the record manager only when the tap is not a fast
     * repeat; a fast repeat does nothing.
     */
    @Override
    public void onToolBarClick(View item, int id) {
        PlayUtils.scheduleDefaultTimeouts(getHandler());

        if (id == 9) {
            playCurrentRecord();
        } else if (id == 13) {
            switchSpeed();
        } else if (id == 3) {
            toggleSound();
        } else if (id == 2) {
            switchToLandscape();
        } else if (id == 1001) {
            previousDay();
        } else if (id == 1002) {
            nextDay();
        } else if (id == 1003) {
            showRecordCalendar(calendar);
        } else if (id == 1004 && !UiUtils.isFastDoubleClick()) {
            checkStorageAvailable();
        }
    }

    /**
     * Shows the calendar in root_layout, reusing a fragment already there or adding a new one with
     * an animation and a back-stack entry. The date listener is set in both cases.
     */
    public void showRecordCalendar(Calendar calendar) {
        if (getActivity() == null) {
            return;
        }
        UniChannelInfo channelInfo = this.channelInfo;
        UniDeviceInfo deviceInfo = this.deviceInfo;
        if (channelInfo == null || deviceInfo == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        RecordCalendarFragment calendarFragment = (RecordCalendarFragment) fragmentManager.findFragmentById(R.id.root_layout);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("calendar", calendar);
        bundle.putSerializable("TYPE", RecordInfo.RecordType.PublicCloud);
        boolean cloudStorageNotOpen = deviceInfo.hasAbility("CloudStorage") && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen
                || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail);
        bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
        bundle.putString("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex()));
        bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
        bundle.putBoolean("issharefrom", channelInfo.isShare());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasAbility("HeaderDetect"));
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32));
        if (MediaPlayFuncSupportUtils.isPublicCloudEnabled(deviceInfo)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64));
        }
        bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
        if (calendarFragment == null) {
            calendarFragment = RecordCalendarFragment.newInstance(bundle);
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit)
                    .add(R.id.root_layout, calendarFragment, RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().show(calendarFragment).commitAllowingStateLoss();
        }
        calendarFragment.setDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar date) {
                // Seek time is -2 for a date at or after the current day and -1 for an earlier
                // one, the same values nextDay and previousDay pass. The picked Calendar replaces
                // the field, and the current window is paused or stopped before the search.
                final long seekTime = date.getTime().getTime() >= MediaCloudRecordSeekBarFragment.this.calendar.getTime().getTime() ? -2 : -1;
                MediaCloudRecordSeekBarFragment.this.calendar = date;
                pauseOrResume();
                onCancelClick();
                autoPlay = true;
                refreshRecords(date, seekTime, RecordInfo.RecordType.PublicCloud, true);
            }
        });
    }

    /**
     * Previous and next day pass -1 and -2 to switchDay, guarded against fast double taps.
     */
    private void previousDay() {
        if (!UiUtils.isFastDoubleClick()) {
            switchDay(-1, false);
        }
    }

    private void nextDay() {
        if (!UiUtils.isFastDoubleClick()) {
            switchDay(-2, false);
        }
    }

    /**
     * When changeDate is false the calendar moves one day: back for seekTime -1 and forward for
     * any other value, so -2 moves one day ahead. With changeDate true the caller has already set
     * the date.
     */
    @SuppressLint("WrongConstant")
    public void switchDay(long seekTime, boolean changeDate) {
        if (!changeDate) {
            calendar.add(Calendar.DAY_OF_MONTH, (seekTime == -1 ? -1 : 1));
        }
        pauseOrResume();
        onCancelClick();
        refreshRecords(calendar, seekTime, RecordInfo.RecordType.PublicCloud, true);
    }

    /**
     * Priority order: close a visible calendar by popping the back stack, show the default shade
     * while encryption is enabled, return false when detached, leave landscape (releasing the
     * orientation lock first), or finish the activity in portrait. Every handled case returns
     * true.
     */
    @Override
    public boolean onBackPressed() {
        if (PlayUtils.isFragmentVisible(getActivity(), RecordCalendarFragment.class.getSimpleName())) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (isEncryptionEnabled()) {
            showDefaultShade();
        } else if (!isAdded()) {
            return false;
        } else {
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                if (isOrientationLocked()) {
                    toggleLock();
                }
                switchToPortrait();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Works as a play/pause toggle on window 0. Paused resumes with the dialog allowed; no state,
     * stopped or finished starts playback; playing pauses by user. Loading and other states are
     * left alone.
     */
    void playCurrentRecord() {
        autoPlay = true;
        int videoIndex = currentWinId();
        PlayState playState = videoView.getPlayState(videoIndex);
        if (playState == PlayState.PAUSE) {
            resumePlay(videoIndex, true);
        } else if (playState == null
                || playState == PlayState.STOPPED
                || playState == PlayState.FINISHED) {
            playWindow(videoIndex);
        } else if (playState == PlayState.PLAYING) {
            videoView.pauseByUser(videoIndex);
        }
    }

    void playWindow(int videoIndex) {
        startPlayWindow(videoIndex, 102);
    }

    /**
     * A non-empty source password marks the window as playable before the network check. Wi-Fi and
     * allowed cellular both start playback, but only Wi-Fi and already-connected cellular may open
     * the password dialog. While the cellular dialog is up, orientation tracking stops and the
     * cover returns. With no network the window is stopped.
     */
    private void startPlayWindow(final int videoIndex, int action) {
        Encryptable encryptable = (Encryptable) videoView.getPlayerSource(videoIndex);
        final String password = encryptable.getPassword();
        if (!TextUtils.isEmpty(password)) {
            videoView.setBoolExtra(videoIndex, "lc.player.property.CAN_PLAY", true);
        }
        pendingAction = action;
        PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                playRecordWindow(videoIndex, password, true);
            }

            @Override
            public void onBeforeCellularDialog() {
                stopOrientationTracking();
            }

            @Override
            public void onCellularDialogShown() {
                onCancelClick();
            }

            @Override
            public void onCellularDialogDismissed() {
                startOrientationTracking();
            }

            @Override
            public void onCellularAllowed() {
                playRecordWindow(videoIndex, password, false);
                startOrientationTracking();
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                playRecordWindow(videoIndex, password, true);
                // The mobile-data toast is skipped when playback is moving on to the next clip.
                if (videoView != null && !videoView.getBoolExtra(videoIndex, "PLAY_NEXT_RECORD")) {
                    toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                ((PlaybackController2) playerController).stopWindowPlayback(currentWinId());
                toast(R.string.mobile_common_bec_common_network_unusual);
            }
        });
    }

    /**
     * Plays at once when there is no record or a password is known. An encrypt-mode-1 record
     * without a password opens the dialog for window 0 with no hint, and only when allowed. Other
     * modes play.
     */
    private void playRecordWindow(int videoIndex, String password, boolean showEncryptDialog) {
        if (recordInfo == null || !TextUtils.isEmpty(password)) {
            videoView.play(videoIndex);
        } else {
            if (recordInfo.getEncryptMode() == 1) {
                if (showEncryptDialog) {
                    showEncryptDialog(0, 0);
                }
            } else {
                videoView.play(videoIndex);
            }
        }
    }

    /**
     * Same network flow as startPlayWindow, but each outcome resumes the window, including no
     * network, which also shows a toast.
     */
    private void resumePlay(final int videoIndex, final boolean showDialog) {
        pendingAction = 102;
        PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                videoView.resumeWithFlag(videoIndex, showDialog);
            }

            @Override
            public void onBeforeCellularDialog() {
                stopOrientationTracking();
            }

            @Override
            public void onCellularDialogDismissed() {
                startOrientationTracking();
            }

            @Override
            public void onCellularAllowed() {
                videoView.resumeWithFlag(videoIndex, showDialog);
                startOrientationTracking();
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                videoView.resumeWithFlag(videoIndex, showDialog);
                if (videoView != null && !videoView.getBoolExtra(videoIndex, "PLAY_NEXT_RECORD")) {
                    toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onNetworkUnavailable() {
                videoView.resumeWithFlag(videoIndex, showDialog);
                toast(R.string.mobile_common_bec_common_network_unusual);
            }
        });
    }

    private void toggleSound() {
        ProviderFactory.getEventProvider().onEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        final int videoIndex = videoView.getSelectedWinID();
        if (videoView.isSoundOpened(videoIndex)) {
            videoView.closeSound(videoIndex);
        } else {
            videoView.openSound(videoIndex);
        }
    }

    @Override
    public void onLockClick(int videoIndex) {
        pendingAction = 101;
        showEncryptDialog(videoIndex, 0);
    }

    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    /**
     * With no record it just closes the dialog. For 101 (lock button) the entered password is
     * tested by decoding the thumbnail. Success saves a changed password (platforms 2 and up
     * only), sets it on the window, marks it playable, closes the dialog and plays. An error shows
     * the error tip. For 102 the password is set and playback starts without that test.
     */
    @Override
    public void onPasswordConfirmed(final int videoIndex, final String password) {

        if (recordInfo == null) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
        } else if (pendingAction == 101) {
            ProviderFactory.getEventProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            playerController.loadCoverImage(videoIndex, recordInfo.getBackgroudThumbUrl(), imageLoadingListener,
                    new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(password), recordInfo.getDeviceSnCode(), new FileImageDecoderImpl.Callback() {
                        @Override
                        public void onSuccess(String pwd) {
                            if (recordInfo != null) {
                                thumbLoadFailed.put(recordInfo.getBackgroudThumbUrl(), false);
                            }
                            // The local deviceInfo shadows the field and comes fresh from the
                            // device cache; a BusinessException leaves it null, so the password is
                            // not saved but is still set on the window.
                            final String snCode = deviceInfo.getSnCode();
                            UniDeviceInfo deviceInfo = null;
                            try {
                                deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(snCode);
                            } catch (BusinessException e) {
                                e.printStackTrace();
                            }
                            boolean pwdChanged = !TextUtils.equals(pwd, snCode);
                            if (pwdChanged) {
                                if (deviceInfo != null && deviceInfo.getDevPlatform() >= 2) {
                                    ProviderFactory.getDeviceProvider().savePassword(snCode, pwd);
                                }
                                videoView.setEncryptPassword(currentWinId(), pwd);
                                videoView.setBoolExtra(currentWinId(), "lc.player.property.CAN_PLAY", true);
                            }
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playerController.showCoverPanel(videoIndex);
                                        playerController.hideCoverPanel(videoIndex);
                                        VideoEncryptInputDialog inputDialog = PlayUtils.findEncryptInputDialog(
                                                getActivity());
                                        if (inputDialog != null && inputDialog.isVisible()) {
                                            inputDialog.clearPassword();
                                            inputDialog.hideKeyboard();
                                            inputDialog.dismiss();
                                        }
                                        if (playbackHelper != null) {
                                            playbackHelper.refreshPassword(snCode);
                                        }
                                        playWindow(currentWinId());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            if (recordInfo != null) {
                                thumbLoadFailed.put(recordInfo.getBackgroudThumbUrl(), true);
                            }
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlayUtils.showPasswordErrorTip(getActivity(), videoIndex, false);
                                        refreshWindowState();
                                    }
                                });
                            }
                        }
                    })
            );
        } else if (pendingAction == 102) {
            ProviderFactory.getEventProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
            videoView.setEncryptPassword(videoIndex, password);
            videoView.setBoolExtra(videoIndex, "lc.player.property.CAN_PLAY", true);
            videoView.play(videoIndex);
        }
    }

    /**
     * A playing window gets its cover shown and then hidden. A window that is neither loading nor
     * playing shows the lock button.
     */
    private void refreshWindowState() {
        int winId = currentWinId();
        final PlayState playState = videoView.getPlayState(winId);
        if ((videoView.getPlayState(winId) == PlayState.PLAYING) && (playState == PlayState.PAUSE || playState == PlayState.PLAYING)) {
            playerController.showCoverPanel(winId);
            playerController.hideCoverPanel(winId);
        } else if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            playerController.showLockButton(winId);
        }
    }

    /**
     * A playing or paused window is stopped before the view is torn down.
     */
    @Override
    public void onDestroyView() {

        PlayState playState = videoView.getPlayState(currentWinId());
        if (playState == PlayState.PLAYING || playState == PlayState.PAUSE) {
            videoView.stopAt(currentWinId());
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (playbackHelper != null) {
            playbackHelper.release();
            playbackHelper = null;
        }
        super.onDestroy();
    }


    /**
     * Reschedules the default timeouts whenever controls are enabled or the play state is reset.
     */
    @Override
    public void setControlsEnabled(boolean resetPlayState, boolean enabled) {
        if (resetPlayState || enabled) {
            PlayUtils.scheduleDefaultTimeouts(getHandler());
        }
    }

    /**
     * Looks ahead to the following clip when one finishes; onReplayClick uses the stored result.
     */
    @Override
    public void onPlayerFinished(int videoIndex) {
        nextRecord = findNextRecord(videoIndex, playbackHelper);
    }

    private RecordInfo nextRecord;

    /**
     * Asks the helper for the record after the source's record id. If there is none, the source's
     * start time goes back to 0 so a replay starts from the beginning. The result and a
     * PLAY_NEXT_RECORD flag are stored as window extras, and the method returns null when the
     * source or helper is missing.
     */
    public RecordInfo findNextRecord(int videoIndex, PlaybackHelper playbackHelper) {
        PlayerSource source = videoView.getPlayerSource(videoIndex);
        if (source == null || playbackHelper == null) {
            return null;
        }
        RecordInfo info = playbackHelper.getNextRecord(((RecordInfo2) source).getRecordId());

        if (info == null) {
            ((RecordInfo2) source).setPlayStartTime(0);
        }

        videoView.setBoolExtra(videoIndex, "PLAY_NEXT_RECORD", info != null);
        videoView.setExtra(videoIndex, "NEXT_RECORD", info);
        return info;
    }

    /**
     * Re-enables the play button unselected. With no next clip the current source restarts at 0;
     * otherwise the next clip becomes recordInfo and the presenter starts it.
     */
    @Override
    public void onReplayClick(int videoIndex) {
        super.onReplayClick(videoIndex);
        verticalToolBar.setRecordPlayEnabled(true);
        verticalToolBar.setRecordPlay(false);

        landscapeToolBar.setControlEnabled(true, "control_btn_record_play");
        landscapeToolBar.setControlSelected(false, "control_btn_record_play");
        if (nextRecord == null) {
            RecordInfo2 recordInfo = (RecordInfo2) videoView.getPlayerSource(currentWinId());
            if (recordInfo != null) {
                recordInfo.setPlayStartTime(0);
            }
        } else {
            this.recordInfo = nextRecord;
            ((RecordPlayPresenter) getPresenter()).playRecord(videoView, recordInfo);
        }
    }


    /**
     * Loads a record into window 0. It first clears PLAY_NEXT_RECORD and stops the window. A null
     * record resets the controls; otherwise the cover is shown and the seek bar and time label are
     * moved to the start point before the presenter plays the record at that position with the
     * channel's share state.
     */
    @Override
    public synchronized void playRecord(final RecordInfo recordInfo, final long timelinePosition) {
        final int videoIndex = currentWinId();
        videoView.setBoolExtra(videoIndex, "PLAY_NEXT_RECORD", false);
        videoView.stopAt(videoIndex);

        if (recordInfo == null) {
            this.recordInfo = recordInfo;
            resetControls(videoIndex);
            return;
        }
        this.recordInfo = recordInfo;
        playerController.showCoverPanel(videoIndex);
        if (dateSeekBar != null) {
            // The start point is timelinePosition in ms, or the record start when it is 0, and it
            // is converted to seconds from the bar's start. For example, 90 minutes after the
            // bar's start gives 5400.
            long realTime = timelinePosition != 0 ? timelinePosition : recordInfo.getStartTime();
            long position = (realTime - dateSeekBar.getStartDate().getTime()) / 1000;
            dateSeekBar.setProgress(position);
        }
        // The time label is rewritten only if it already shows text.
        if (!TextUtils.isEmpty(playerTimeView.getText().toString())) {
            playerTimeView.setText(playbackHelper.formatTime(timelinePosition != 0 ? timelinePosition : recordInfo.getStartTime()));
        }
        ((RecordPlayPresenter) getPresenter()).playRecordAt(videoView, timelinePosition, channelInfo.getShareState(), this.recordInfo);
    }

    /**
     * Portrait control bar: only snapshot and record are handled here.
     */
    @Override
    public void onControlClick(View view, String itemId) {
        if ("control_btn_pic".equals(itemId)) {
            takeSnapshot();
        } else if ("control_btn_record".equals(itemId)) {
            toggleRecord();
        }
    }

    /**
     * Landscape toolbar: also handles play/pause and sound.
     */
    @Override
    public void onPlaybackControlClick(View view, String itemId) {
        if ("control_btn_pic".equals(itemId)) {
            takeSnapshot();
        } else if ("control_btn_record".equals(itemId)) {
            toggleRecord();
        } else if ("control_btn_record_play".equals(itemId)) {
            playCurrentRecord();
        } else if ("control_btn_sound".equals(itemId)) {
            toggleSound();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 514 is the request code used by checkStorageAvailable. When the window is neither paused
        // nor playing after returning, onCameraAdded rebuilds its state.
        if (requestCode == 514) {
            PlayState playState = videoView.getPlayState(currentWinId());
            if (PlayState.PAUSE != playState && PlayState.PLAYING != playState) {
                onCameraAdded(currentWinId());
            }
        }
    }
}
