/*
 * Plays back recordings stored on a device for one channel in a single player window, with a date
 * seek bar that follows the screen orientation. The arguments read in initialize supply the
 * device, channel, an optional starting record and a record type. onActivityCreated then plays
 * that record, or registers an empty record camera, and asks PlaybackHelper to search the day; the
 * helper answers through playRecord. Player callbacks keep the vertical toolbar, control bar and
 * landscape bottom toolbar in step. Encrypted or RTSP-protected streams pass through a password
 * dialog before play, and a finished clip chains to the next record the helper finds.
 */
package com.mm.android.playmodule.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoView;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordFileInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.PlaybackController2;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar;
import com.mm.android.playmodule.liveplaybackmix.PlaybackHelper;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.PlaybackCallback;
import com.mm.android.playmodule.player.RecordPlayback;
import com.mm.android.playmodule.ui.DateSelectForRecordLayout;
import com.mm.android.playmodule.ui.HorizontalPlaybackWithSeekBarBottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Acts as the listener for its own toolbars, thumbnail, password dialog and player windows, so
 * every button tap and player event ends up in one of the methods below.
 */
public class MediaDeviceRecordSeekBarFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.OnPasswordInputListener, PlaybackCallback,
        RecordPlayback, HorizontalPlaybackWithSeekBarBottomToolBar.OnControlClickListener, ThumbImageView.ThumbClickListener,
        VideoControlBar.ControlListener, ToolBarListener{

    /**
     * Created once in initViews and then moved by moveSeekBar between seekBarContainer in portrait
     * and the bottom toolbar's slot in landscape. The same instance is handed to PlaybackHelper,
     * which drives its progress.
     */
    private DateSeekBar dateSeekBar;
    private RelativeLayout controllerLayout;
    private HorizontalPlaybackWithSeekBarBottomToolBar bottomToolBar;
    private ThumbImageView thumbView;
    private VideoControlBar videoControlBar;
    private DateSelectForRecordLayout dateSelectLayout;
    private RelativeLayout landscapeView;
    private VerticalToolBar verticalToolBar;
    private ImageView lockView;
    private RecyclerView alarmPicList;
    private TextView timeView;
    /**
     * Set by onPlayerFinished from findNextRecord; it is null when the helper finds no record
     * after the current one.
     */
    private RecordInfo nextRecord;
    private LinearLayout seekBarContainer;
    /**
     * The record passed in the arguments. onCameraAdded compares its id with recordInfo to decide
     * whether a record chosen later still has to be selected while autoPlay is off.
     */
    RecordInfo lastRecord;
    /**
     * The record currently loaded into the window. Null means the day has no record, and onResume,
     * onPause, onCameraAdded and onPasswordConfirmed each branch on that.
     */
    RecordInfo recordInfo;
    protected  UniDeviceInfo deviceInfo;
    protected UniChannelInfo channelInfo;
    /**
     * Read from the arguments; a value of -1, -2 or -3 turns autoPlay off.
     */
    private Long recordType;
    /**
     * One shared params object, changed by updateSeekBarLayout and applied in moveSeekBar. In
     * landscape its width becomes three fifths of the screen width, for example 1920 * 3 / 5 =
     * 1152 px; in portrait it fills the container.
     */
    private final LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    /**
     * When true, onCameraAdded starts playback at once. When false, the next different record goes
     * through playbackHelper.selectRecord instead, and the flag flips back to true.
     * onActivityCreated also turns it into the seek hint, 0 when true and -1 when false.
     */
    private boolean autoPlay = true;
    /**
     * Password stored by the device provider under the device serial. It is used as the window
     * password in encrypt mode 1, cleared in onAuthFailed when the key is invalid, and re-read
     * after onPlayerBegin saves a new one or after returning from the record manager.
     */
    private String snCode = "";
    /**
     * Whether the landscape overlay is logically shown; onWindowSelected flips it on each tap.
     */
    boolean landscapeVisible;
    /**
     * Holds the type last passed to showPlayDialog, or 102, which resumeWindow and onLockClick
     * write.
     */
    int pendingCode;
    /**
     * Created once in initViews, released and set to null in onDestroy.
     */
    private PlaybackHelper playbackHelper;
    /**
     * The day being browsed. PlaybackHelper holds the same object through setCalendar, so
     * changeDay moves both at once with calendar.add, while onDateSelected replaces the field with
     * a new Calendar.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Wall-clock milliseconds at which local recording started. It is the fallback when the window
     * extra is missing at stop, and it is reset to 0 afterwards.
     */
    private Long recordStartTime = 0L;


    /**
     * Satisfies the RecordPlayback contract by returning the base class's video view.
     */
    @Override
    public VideoView getRecordPlayer() {
        return super.getVideoView();
    }

    /**
     * Reads the fragment arguments. Every key is optional, so a missing key leaves its field at
     * the default: autoPlay true, snCode empty, records and infos null.
     */
    @Override
    protected void initialize() {
        if (getArguments() != null) {
            if (getArguments().containsKey(RecordInfo.RecordType.class.getSimpleName())){
                recordType = (Long) getArguments().getSerializable(RecordInfo.RecordType.class.getSimpleName());
                // The null check comes first because the unboxing comparisons would throw on a
                // missing value.
                if(recordType != null &&( recordType == -2L
                        || recordType == -3L
                        || recordType == -1L )) {
                    autoPlay = false;
                }
            }
            // The starting record becomes both the current record and lastRecord, so the first
            // onCameraAdded sees matching ids.
            if (getArguments().containsKey("MediaPlayBackRecordItem")) {
                recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
               lastRecord = recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            }

            if (getArguments().containsKey("CHANNEL_INFO")) {
                channelInfo = (UniChannelInfo) getArguments().getSerializable("CHANNEL_INFO");
            }

            if (getArguments().containsKey("DEVICE_INFO")) {
                deviceInfo = (UniDeviceInfo) getArguments().getSerializable("DEVICE_INFO");
                // The password lookup is keyed by the device serial; without device info snCode
                // stays empty.
                if (deviceInfo != null)  {
                    snCode = ProviderFactory.getDeviceProvider().getPassword(deviceInfo.getSnCode());
                }
            }

        }
    }

    /**
     * Handles the delayed messages posted to the fragment handler; any other message code is
     * ignored.
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // hide the landscape controls
            case 8192:
                exitLandscape();
                break;
            // hide the snapshot thumbnail
            case 8193:
                if (thumbView.isThumbVisible()) {
                    thumbView.hideThumb();
                }
                break;
        }
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the base class places the returned view.
        return inflater.inflate(R.layout.play_module_fragment_play_back_layout_new, null);
    }

    @Override
    protected CommonTitle createTitleBar(View content) {
        return (CommonTitle) content.findViewById(R.id.common_title);
    }

    @Override
    protected void initTitle(CommonTitle title) {
        super.initTitle(title);
        title.initView(R.drawable.play_module_common_title_back, 0, R.string.play_module_device_record);
        title.setVisibleBottom(View.GONE);
    }

    @Override
    protected LCVideoView createVideoView(View container) {
        return (LCVideoView) container.findViewById(R.id.video_view);
    }

    /**
     * Orientation tracking starts here, and the fragment registers as window listener so tap and
     * selection events reach onWindowSelected. The cover adapter is the controller built in
     * createPlayerController.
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
     * Binds the views and wires every toolbar back to this fragment, then sets up the seek bar and
     * PlaybackHelper. Both are created only while their field is still null, so a rebuilt view
     * reuses the existing instances.
     */
    @Override
    protected void initViews(View rootView) {
        landscapeView = (RelativeLayout) rootView.findViewById(R.id.play_back_landscape_view_new);
        lockView = (ImageView) landscapeView.findViewById(R.id.iv_landscape_lock);
        bottomToolBar = (HorizontalPlaybackWithSeekBarBottomToolBar) landscapeView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        controllerLayout = (RelativeLayout) rootView.findViewById(R.id.media_playback_controller );
        videoControlBar = (VideoControlBar) rootView.findViewById(R.id.ll_video_control_btn_list);
        thumbView = (ThumbImageView) rootView.findViewById(R.id.iv_thumb_img);
        dateSelectLayout = (DateSelectForRecordLayout)rootView.findViewById(R.id.ll_date_layout);
        seekBarContainer = (LinearLayout) rootView.findViewById(R.id.ll_record_search_time_bar_layout);
        verticalToolBar = (VerticalToolBar) rootView.findViewById(R.id.vertical_tool_bar);
        alarmPicList = (RecyclerView) rootView.findViewById(R.id.rv_alarm_pic);
        timeView = (TextView) rootView.findViewById(R.id.tv_record_player_time);
        ((TextView) landscapeView.findViewById(R.id.tv_landscape_title)).setText(R.string.play_module_device_record);
        verticalToolBar.setFullMode(false);
        verticalToolBar.setPlaySpeedVisible(false);
        verticalToolBar.setToolBarListener(this);
        // The speed button is hidden in landscape, just as setPlaySpeedVisible(false) hides it in
        // the vertical toolbar.
        landscapeView.findViewById(R.id.iv_landscape_speed_change).setVisibility(View.GONE);
        thumbView.hideThumb();
        bottomToolBar.setListener(this);
        thumbView.setThumbImageOnClickListener(this);
        dateSelectLayout.setToolbarListener(this);
        lockView.setOnClickListener(this);
        landscapeView.findViewById(R.id.iv_landscape_preview_back).setOnClickListener(this);
        videoControlBar.setListener(this);
        videoControlBar.initDefaultButtons();
        LinearLayoutManager manager = new LinearLayoutManager(alarmPicList.getContext().getApplicationContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmPicList.setLayoutManager(manager);
        // Sets the alarm picture row height to a 16:9 frame two fifths of the screen wide. With a
        // 1080 px screen: 1080 * 2 / 5 = 432, then 432 * 9 / 16 = 243 px. The integer division
        // runs left to right.
        ViewGroup.LayoutParams picListLayoutParams = ((ViewGroup) alarmPicList.getParent()).getLayoutParams();
        picListLayoutParams.height = alarmPicList.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
        ((ViewGroup) alarmPicList.getParent()).setLayoutParams(picListLayoutParams);
        // getActivity can be null while the fragment is detached; in that case no seek bar is made
        // and moveSeekBar later skips its move.
        if (dateSeekBar == null && getActivity() != null) {
            dateSeekBar = new DateSeekBar(getActivity());
            // With app type 1 the seek bar thumb is tinted with color c10.
            if (ProviderFactory.getAPPProvider().getAppType() == 1) {
                dateSeekBar.setThumbColor(getActivity().getResources().getColor(R.color.c10));
            }
        }

        // Moves the seek bar into the slot that matches the current fullscreen flag and empties
        // the other slot.
        moveSeekBar(fullscreen ? seekBarContainer : bottomToolBar.getDataSeekBar(), fullscreen ? bottomToolBar.getDataSeekBar(): seekBarContainer);
        // The helper gets the seek bar, time view, alarm list and the shared calendar, with this
        // fragment as callback. Its record searches therefore come back through playRecord, and
        // init runs only after all setters.
        if (playbackHelper == null) {
            playbackHelper = PlaybackHelper.create();
            playbackHelper.setCallback(this);
            playbackHelper.setSeekBar(dateSeekBar);
            playbackHelper.setTimeView(timeView);
            playbackHelper.setAlarmPicList(alarmPicList);
            playbackHelper.setCalendar(calendar);
            playbackHelper.init();
        }
    }

    /**
     * Searches one day's records for the channel. The next-day button, view 1002, is enabled only
     * when the day is before today, so browsing cannot go past today. seekTime is passed to the
     * helper unchanged: callers use 0 or -1 at start-up, -1 for an earlier day and -2 for a later
     * one.
     */
    public void refreshRecordList(Calendar calendar, long seekTime, RecordInfo.RecordType recordType, boolean changed){
        String date;
        dateSelectLayout.getViewById(1002).setEnabled(DateUtils.isBeforeToday(calendar));
        // Without a helper nothing can be searched, so the window falls back to the no-record
        // state.
        if (playbackHelper == null) {
            resetControls(getPlayWindowId());
        } else {
            playbackHelper.setCalendar(calendar);
            date = playbackHelper.getDateString();
            ((TextView)dateSelectLayout.getViewById(1003)).setText(date);
            playbackHelper.searchRecords(date, channelInfo, seekTime, recordType, changed);
        }
    }

    /**
     * Only one window is used, and every window-0 check in this fragment compares against this
     * value.
     */
    private int getPlayWindowId() {
        return 0;
    }

    /**
     * Reapplies the channel's encryption to the current source. The password comes from snCode in
     * encrypt mode 1 and from the record's device serial in mode 0; any other mode leaves it
     * empty. In mode 1 with no password the lock button is shown; otherwise the cover panel is
     * hidden.
     */
    private void updateEncryptState() {
        int windowId = getPlayWindowId();
        playerController.setCoverResource(windowId, R.drawable.play_module_common_defaultcover_big);
        PlayerSource source = videoView.getPlayerSource(windowId);
        if (recordInfo != null && source != null && channelInfo != null && deviceInfo != null) {
            // Only an encrypt value of 1 counts as encrypted; for an unencrypted channel CAN_PLAY
            // is set true right away.
            boolean encryption = channelInfo.getEncrypt() == 1;
            ((Encryptable)source).setEncrypted(encryption);
            String windowTag = "";
            if (encryption) {
                int mode = deviceInfo.getEncryptMode();
                if (mode == 1) {
                    windowTag = snCode;
                    if (TextUtils.isEmpty(windowTag)) {
                        windowTag = "";
                    }
                } else if (mode == 0) {
                    windowTag = recordInfo.getDeviceSnCode();
                }
            } else {
                videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
            }

            // The password is set even when it is empty, which overwrites any earlier password on
            // the window.
            videoView.setEncryptPassword(windowId, windowTag);
            if (deviceInfo.getEncryptMode() == 1 && TextUtils.isEmpty(windowTag)) {
                playerController.showLockButton(windowId);
            } else {
                playerController.hideCoverPanel(windowId);
            }
        } else {
            // When the record, source, channel or device is missing, only the cover panel is
            // hidden.
            playerController.hideCoverPanel(windowId);
        }
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        return new RecordPlayPresenter(this, this.getClass().getSimpleName());
    }

    /**
     * When the selected window is not playing, it is stopped and its encryption state reapplied,
     * which brings back the lock or cover.
     */
    @Override
    protected void onMessageReceived(String message) {
        if (videoView != null && !(videoView.getPlayState(videoView.getSelectedWinID()) == PlayState.PLAYING)) {
            int winId = videoView.getSelectedWinID();
            videoView.stopAt(winId);
            onCancelClick();
        }
    }

    /**
     * After a file is saved, a paused window resumes without the error flag. Any other non-null
     * state except FINISHED restarts through startPlay and its password checks.
     */
    @Override
    protected void onFileSaved(String cmd, String filePath) {
        if (videoView != null) {
            int winId = videoView.getSelectedWinID();
            PlayState state = videoView.getPlayState(winId);
            if (state == PlayState.PAUSE) {
                resumeWindow(winId, false);
            } else if (state != null && state != PlayState.FINISHED) {
                startPlay(winId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_landscape_lock) {
            toggleLandscapeLock();
        } else if (id == R.id.iv_landscape_preview_back) {
            onBackPressed();
        }

    }

    /**
     * Both lines read the old lock state. If it was unlocked, the view becomes selected and the
     * lock is set to true, so the icon and the flag stay matched.
     */
    private void toggleLandscapeLock() {
        lockView.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    /**
     * Value 2 is Configuration.ORIENTATION_LANDSCAPE, so a fragment created in landscape starts
     * with the overlay shown. With a starting record the presenter plays it and the day search
     * runs with seek 0 or -1 from autoPlay. Without one, an empty RecordFileInfo is added as the
     * window camera and the search runs with -1.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getContext().getResources().getConfiguration().orientation == 2) {
            enterLandscape();
        }

        if (recordInfo != null) {
            ((RecordPlayPresenter)getPresenter()).playRecordFile(videoView, recordInfo);
            refreshRecordList(calendar, autoPlay ? 0L : -1L, RecordInfo.RecordType.DeviceLocal, true);
        } else {
            RecordFileInfo fileInfo = new RecordFileInfo();
            // The empty file info is marked finished only when the device reports TLS enabled.
            boolean isDDns = deviceInfo != null && deviceInfo.isTlsEnable();
            fileInfo.setFinished(isDDns);
            videoView.addRecordCamera(getPlayWindowId(), fileInfo);
            refreshRecordList(calendar, -1L, RecordInfo.RecordType.DeviceLocal, true);
        }
    }

    /**
     * Reselects the current record through the helper, which reaches playRecord again.
     */
    @Override
    public void onRetryClick() {
        playbackHelper.selectRecord(recordInfo);
    }

    /**
     * Runs only while attached. unlockVisable true hides the lock button and false shows it;
     * either way the password dialog opens for the window. handleAuthResult passes true for type
     * 261 and false for 260.
     */
    private void setWindowPlaying(int windowId, int controlsState, boolean unlockVisable) {
        if(isAttached()) {
            if (unlockVisable) {
                playerController.hideLockButton(windowId);
            } else {
                playerController.showLockButton(windowId);
            }
            this.showEncryptInputDialog(this, windowId, unlockVisable, controlsState);
        }
    }

    /**
     * Reapplies the encryption state, which brings back the lock or hides the cover.
     */
    protected void onCancelClick() {
        updateEncryptState();
    }

    @Override
    public void onPlayClick(int windowId) {
        playOrPause();
    }

    @Override
    public void onReplayClick(int windowId) {
        playOrPause();
    }

    /**
     * The fullscreen flag must be set before applyOrientation, because moveSeekBar's later run and
     * enterLandscape both read it. The overlay and thumbnail are hidden whenever the device
     * rotates.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.fullscreen = newConfig.orientation == 2;
        this.applyOrientation(newConfig);
        exitLandscape();
        thumbView.hideThumb();
    }


    /**
     * Opens the record manager page through ARouter with the channel's permissions, and only when
     * an activity, device and channel all exist. Its result comes back to onActivityResult with
     * request code 514.
     */
    public void checkStorageAvailable() {
        if (this.getActivity() != null) {
            ProviderFactory.getStatisticsProvider().onEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
            UniDeviceInfo deviceInfo = this.deviceInfo;
            UniChannelInfo channelInfo = this.channelInfo;
            if (deviceInfo != null && channelInfo != null) {
                boolean cloudOpen = true;
                // Cloud storage counts as not open only when the device has the CloudStorage
                // ability and the channel state is NoneOpen or Fail. Without that ability
                // cloudOpen stays true.
                if (deviceInfo.hasAbility("CloudStorage") && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail)) {
                    cloudOpen = false;
                }

                Bundle b = new Bundle();
                b.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
                b.putString("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex()));
                b.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32));
                // With public cloud enabled, the video record and cloud record manage flags are
                // forced to false whatever the channel's share functions say.
                if (MediaPlayFuncSupportUtils.isPublicCloudEnabled(deviceInfo)) {
                    b.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
                    b.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
                } else {
                    b.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8));
                    b.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64));
                }

                b.putString("CHANNEL_UUID", channelInfo.getUuid());
                b.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasAbility("HeaderDetect"));
                b.putBoolean("issharefrom", channelInfo.isShare());
                b.putBoolean("cloud_storage_not_open", !cloudOpen);
                b.putBoolean("IS_DEFAULT_SHOW_CLOUD", false);
                b.putInt("request_code", 514);
                // The request code is read back from the bundle so it matches the 514 that
                // onActivityResult checks.
                ARouter.getInstance().build("/playModule/activity/RecordManagerActivity").with(b).navigation(MediaDeviceRecordSeekBarFragment.this.getActivity(), b.getInt("request_code"));
            }
        }
    }

    /**
     * Portrait shows the title and controller and leaves full screen. Any other orientation hides
     * them and enters full screen, then the seek bar is moved to match.
     */
    protected void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            controllerLayout.setVisibility(View.VISIBLE);
            getTitle().setVisibility(View.VISIBLE);
            ScreenUtils.exitFullScreen(getActivity());
        } else {
            getTitle().setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            ScreenUtils.setFullScreen(getActivity());
        }
        updateSeekBarLayout(newConfig);
    }

    /**
     * isAdded guards getResources, which throws while the fragment is not attached to an activity.
     */
    private void updateSeekBarLayout(Configuration newConfig) {
        if (isAdded()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                seekBarLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                seekBarLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                this.moveSeekBar(bottomToolBar.getDataSeekBar(), seekBarContainer);
            } else {
                int width = getResources().getDisplayMetrics().widthPixels *3/5;
                seekBarLayoutParams.width = width;
                seekBarLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                this.moveSeekBar(seekBarContainer, bottomToolBar.getDataSeekBar());
            }
        }
    }

    /**
     * Runs 50 ms later on the content view's queue, so isAdded and dateSeekBar are checked again
     * at that time. Both containers are emptied first because addView throws if the seek bar still
     * has a parent.
     */
    private void moveSeekBar(final ViewGroup from, final ViewGroup to) {
        getContentView().postDelayed(new Runnable() {
            public void run() {
                if (MediaDeviceRecordSeekBarFragment.this.isAdded() && MediaDeviceRecordSeekBarFragment.this.dateSeekBar != null) {
                    from.removeAllViews();
                    to.removeAllViews();
                    MediaDeviceRecordSeekBarFragment.this.dateSeekBar.setLayoutParams(MediaDeviceRecordSeekBarFragment.this.seekBarLayoutParams);
                    to.addView(MediaDeviceRecordSeekBarFragment.this.dateSeekBar);
                }
            }
        }, 50L);
    }

    /**
     * Builds a controller with no controls, loading view or dynamic cover of its own. It is a
     * PlaybackController2, which resetControls, onPlayerBegin and the no-record tip depend on when
     * they cast playerController.
     */
    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        PlayConfig config = new PlayConfig.Builder().setShowControls(false).setShowLoading(false).setDynamicCover(false).setActivity(getActivity()).build();
        return new PlaybackController2(videoView, this, null, config);
    }

    /**
     * After the record manager returns, the stored password is read again in case it changed. When
     * the window is neither paused nor playing, onCameraAdded runs again to reapply encryption
     * and, if autoPlay allows, start playback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the record manager
        if (requestCode == 514) {
            if (this.deviceInfo != null) {
                this.snCode = ProviderFactory.getDeviceProvider().getPassword(this.deviceInfo.getSnCode());
            }

            if (PlayState.PAUSE != this.videoView.getPlayState(this.getPlayWindowId()) && PlayState.PLAYING != this.videoView.getPlayState(this.getPlayWindowId())) {
                this.onCameraAdded(this.getPlayWindowId());
            }

        }
    }

    /**
     * Only runs when a record is loaded. A paused window resumes; any other non-null state except
     * FINISHED restarts through startPlay. This happens before the base class's onResume.
     */
    @Override
    public void onResume() {
        int id;
        if (recordInfo != null) {
            id = this.videoView.getSelectedWinID();
            PlayState state = this.videoView.getPlayState(id);
            if (state == PlayState.PAUSE) {
                this.resumeWindow(id, false);
            } else if (state != null && state != PlayState.FINISHED) {
                this.startPlay(id);
            }
        }

        super.onResume();
    }

    /**
     * A playing window is paused and a paused window is left alone. Any other state, null
     * included, is stopped.
     */
    private void pauseIfPlaying() {
        PlayState state = this.videoView.getPlayState(this.getPlayWindowId());
        if (state != PlayState.PAUSE) {
            if (state == PlayState.PLAYING) {
                this.videoView.pause(this.getPlayWindowId());
            } else {
                this.videoView.stopAt(this.getPlayWindowId());
            }

        }
    }

    /**
     * Pauses or stops only when a record is loaded, before the base class's onPause.
     */
    @Override
    public void onPause() {
        if (recordInfo != null) {
            pauseIfPlaying();
        }
        super.onPause();
    }

    /**
     * A pause stops any local recording and disables the record buttons. Resuming to PLAYING
     * re-enables them and marks the play button selected. Other states change nothing.
     */
    @Override
    public void onPauseOrResume(int windowId) {
        ProviderFactory.getStatisticsProvider().onEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
        if (PlayState.PAUSE == this.videoView.getPlayState(windowId)) {
            if (this.videoView.isRecording(windowId)) {
                this.videoView.stopRecord(windowId);
            }
            this.verticalToolBar.setRecordPlay(false);
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setControlSelected(false, "control_btn_record_play");
            this.bottomToolBar.setControlEnabled(false, "control_btn_record");
        } else if (PlayState.PLAYING == this.videoView.getPlayState(windowId)) {
            this.verticalToolBar.setRecordPlay(true);
            this.bottomToolBar.setControlSelected(true, "control_btn_record_play");
            this.videoControlBar.setButtonEnabled(true, "control_btn_record");
            this.bottomToolBar.setControlEnabled(true, "control_btn_record");
        }
    }


    /**
     * The flag is set even when the overlay stays hidden in portrait. The default timeouts are
     * scheduled on the fragment handler.
     */
    private void enterLandscape() {
        landscapeVisible = true;
        if (fullscreen) {
            landscapeView.setVisibility(View.VISIBLE);
        } else {
            landscapeView.setVisibility(View.GONE);
        }
        PlayUtils.scheduleDefaultTimeouts(getHandler());
    }

    private void exitLandscape() {
        landscapeVisible = false;
        landscapeView.setVisibility(View.GONE);
    }

    /**
     * Each tap on the video flips the overlay between shown and hidden.
     */
    @Override
    public void onWindowSelected(int windowId, float x, float y) {
        if (landscapeVisible) {
            exitLandscape();
        } else {
            enterLandscape();
        }
    }

    /**
     * Shows the no-record tip, disables every toolbar button and clears their selection, then
     * hands control to playOnAnyWindow.
     */
    void resetControls(int windowId) {
        // Assumes the controller is a PlaybackController2. The no-record tip is shown before
        // every button is disabled.
        PlaybackController2 controller2 = (PlaybackController2) playerController;
        controller2.showNoRecordTip(windowId);

        verticalToolBar.setRecordPlayEnabled(false);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordPlay(false);
        videoControlBar.setButtonEnabled(false, "control_btn_record");
        videoControlBar.setButtonSelected(false, "control_btn_record");
        videoControlBar.setButtonEnabled(false, "control_btn_pic");
        bottomToolBar.setControlEnabled(false, "control_btn_record_play");
        bottomToolBar.setControlEnabled(false, "control_btn_sound");
        bottomToolBar.setControlEnabled(false, "control_btn_record");
        bottomToolBar.setControlEnabled(false, "control_btn_pic");
        bottomToolBar.setControlSelected(false, "control_btn_record_play");
        bottomToolBar.setControlSelected(false, "control_btn_record");
        playOnAnyWindow();
    }

    /**
     * Runs when the record camera is attached. With no record it resets. Otherwise only the play
     * button is enabled, the window gets device and channel extras plus its encryption password,
     * and the RTSP auth flag is cleared before play is decided.
     */
    @Override
    public void onCameraAdded(int windowId) {
        if (recordInfo == null) {
            resetControls(getPlayWindowId());
        } else {
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setRecordPlayEnabled(true);
            videoControlBar.setButtonEnabled(false, "control_btn_pic");
            videoControlBar.setButtonEnabled(false, "control_btn_record");
            videoControlBar.setButtonSelected(false, "control_btn_record");
            bottomToolBar.setControlEnabled(false, "control_btn_sound");
            bottomToolBar.setControlEnabled(true, "control_btn_record_play");
            bottomToolBar.setControlEnabled(false, "control_btn_record");
            bottomToolBar.setControlEnabled(false, "control_btn_pic");
            bottomToolBar.setControlSelected(false, "control_btn_record");

            // The source is cast to RecordFileInfo and Encryptable below; for device-local
            // playback support its file name is cleared.
            PlayerSource source = videoView.getPlayerSource(windowId);
            if(MediaPlayFuncSupportUtils.isPlaybackSupported(deviceInfo, RecordInfo.RecordType.DeviceLocal)) {
                ((RecordFileInfo)source).setFileName("");
            }

            videoView.setExtra(getPlayWindowId(), "deviceInfo", deviceInfo);
            videoView.setExtra(getPlayWindowId(), "channelInfo", channelInfo);

            // Same password choice as updateEncryptState: snCode for mode 1, the record's device
            // serial for mode 0, empty otherwise.
            boolean encryption = channelInfo.getEncrypt() == 1;
            ((Encryptable)source).setEncrypted(encryption);
            String windowTag = "";
            if (encryption) {
                int mode = deviceInfo.getEncryptMode();
                if (mode == 1) {
                    windowTag = snCode;
                    if (TextUtils.isEmpty(windowTag)) {
                        windowTag = "";
                    }
                } else if (mode == 0) {
                    windowTag = recordInfo.getDeviceSnCode();
                }
            } else {
                videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
            }

            videoView.setBoolExtra(getPlayWindowId(), "lc.player.property.RTSP_AUTH_FAILED", false);
            videoView.setEncryptPassword(windowId, windowTag);
            playerController.setCoverResource(windowId, R.drawable.play_module_common_defaultcover_big);
            if (deviceInfo.getEncryptMode() == 1 && TextUtils.isEmpty(windowTag)) {
                playerController.showLockButton(windowId);
            } else {
                playerController.hideCoverPanel(windowId);
            }

            // With autoPlay off, the record passed in the arguments is not played. Example: opened
            // with record 7 and type -1, the camera is added and nothing plays; once the helper
            // switches to record 9, the ids differ, so record 9 is selected and autoPlay turns
            // true.
            if (!autoPlay) {
                if (lastRecord == null || recordInfo.getId() != lastRecord.getId()) {
                    if (playbackHelper != null) {
                        playbackHelper.selectRecord(recordInfo);
                    }

                    autoPlay = true;
                }
            } else {
                playOrPause();
            }

        }
    }

    /**
     * A download tap turns autoPlay back on, so the next camera added plays at once.
     */
    @Override
    public void onDownloadClick() {
        autoPlay = true;
    }

    /**
     * Keeps the source position and the seek bar in step with the player clock. time is in
     * seconds, as shown by the times 1000 used for formatTime.
     */
    @Override
    public void onPlayerTime(int windowId, long time) {
        PlayerSource source = videoView.getPlayerSource(windowId);
        if (source != null && dateSeekBar != null) {
            // The seek bar's current time is written back into the source: as an offset when a
            // file name is set, otherwise as a start time in milliseconds.
            RecordFileInfo fileInfo = (RecordFileInfo) source;
            if (!TextUtils.isEmpty(fileInfo.getFileName())) {
                long min = dateSeekBar.getCurTime();
                int progress = (int) (min != 0L ? (int)(min - fileInfo.getFileSize() / 1000L) : 0L);
                fileInfo.setOffsetTime(progress);
            } else {
                fileInfo.setStartTime(dateSeekBar.getCurTime() * 1000L);
            }
            // The bar moves only while the window is playing, the user is not dragging it and the
            // helper allows updates. Progress is seconds from the bar's start date, for example a
            // start of 86,400,000 ms and time 90,000 s give 3,600.
            if (playbackHelper != null && dateSeekBar != null && !dateSeekBar.isPressed() && source != null) {
                if (videoView.getPlayState(windowId) == PlayState.PLAYING) {
                    if (playbackHelper.canUpdateProgress(false)) {
                        dateSeekBar.setProgress(time - dateSeekBar.getStartDate().getTime() / 1000L);
                        if (timeView != null) {
                            timeView.setText(playbackHelper.formatTime(time * 1000L));
                        }
                    }
                }
            }
        }
    }

    /**
     * Only window 0 matters. Every action button is disabled until the next begin callback enables
     * them again.
     */
    @Override
    public void onPlayerStopped(int id) {
        if (id == this.getPlayWindowId()) {
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setRecordPlayEnabled(false);
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setControlEnabled(false, "control_btn_pic");
            this.bottomToolBar.setControlEnabled(false, "control_btn_sound");
            this.bottomToolBar.setControlEnabled(false, "control_btn_record_play");
            this.bottomToolBar.setControlEnabled(false, "control_btn_record");
        }
    }

    /**
     * Changing speed stops any local recording. Sound stays enabled while playing or paused;
     * record and capture-record need PLAYING.
     */
    @Override
    public void onSpeedChanged(int windowId) {
        super.onSpeedChanged(windowId);
        if (videoView.isRecording(windowId)) {
            videoView.stopRecord(windowId);
        }

        PlayState state = videoView.getPlayState(windowId);
        boolean playingOrPause = state == PlayState.PLAYING || state == PlayState.PAUSE;
        boolean playing = state == PlayState.PLAYING;
        verticalToolBar.setSoundEnabled(playingOrPause);
        videoControlBar.setButtonEnabled(playing, "control_btn_record");
        bottomToolBar.setControlEnabled(playingOrPause, "control_btn_sound");
        bottomToolBar.setControlEnabled(playing, "control_btn_record");
    }

    /**
     * A failed seek leaves the buttons as a stop would.
     */
    @Override
    public void onSeekFailed(int id) {
        this.onPlayerStopped(id);
    }

    /**
     * valid true marks an RTSP auth failure. valid false marks a wrong video key, so the stored
     * password and the source password are cleared. Either way CAN_PLAY turns false, and the error
     * shows in the password dialog only when it is open for this window and encryption is enabled.
     */
    @Override
    public void onAuthFailed(int windowId, boolean valid) {
        playerController.setCoverResource(windowId, R.drawable.play_module_common_defaultcover_big);
        PlayerSource source = videoView.getPlayerSource(windowId);
        if (!valid) {
            snCode = "";
            ((Encryptable) source).setPassword("");
        }

        videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", false);
        videoView.setBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED", valid);
        videoView.setBoolExtra(windowId, "lc.player.property.VIDEO_KEY_ERROR", !valid);
        VideoEncryptInputDialog editPassword = getEncryptInputDialog();
        if (editPassword != null && isEncryptionEnabled()) {
            if (windowId == editPassword.getWindowId()) {
                showPasswordError(windowId, valid);
            }
        }

    }

    /**
     * Enables every button and unmutes audio once frames start. A source password that differs
     * from the device serial is saved under the serial and read back into snCode, and any open
     * password dialog for the window is dismissed.
     */
    @Override
    public void onPlayerBegin(int id) {
        this.videoControlBar.setButtonEnabled(true, "control_btn_pic");
        this.bottomToolBar.setControlEnabled(true, "control_btn_pic");
        this.verticalToolBar.setRecordPlayEnabled(true);
        this.bottomToolBar.setControlEnabled(true, "control_btn_record_play");
        this.verticalToolBar.setRecordPlay(true);
        this.bottomToolBar.setControlSelected(true, "control_btn_record_play");
        this.verticalToolBar.setSoundEnabled(true);
        this.videoControlBar.setButtonEnabled(true, "control_btn_record");
        this.bottomToolBar.setControlEnabled(true, "control_btn_sound");
        this.bottomToolBar.setControlEnabled(true, "control_btn_record");
        String deviceSn = deviceInfo.getSnCode();
        Encryptable encryptable = (Encryptable)videoView.getPlayerSource(id);
        if (encryptable != null) {
            String tag = encryptable.getPassword();
            if (!TextUtils.equals(deviceSn, tag)) {
                ProviderFactory.getDeviceProvider().savePassword(deviceSn, tag);
                snCode = ProviderFactory.getDeviceProvider().getPassword(deviceSn);
            }
        }

        ((PlaybackController2)playerController).setAudioMuted(getPlayWindowId(), false);
        PlayUtils.dismissEncryptInputDialog(getActivity(), id);
    }

    /**
     * When the last frame starts, any local recording is stopped and only the play button stays
     * enabled, so the user can replay.
     */
    @Override
    public void onPlayerFinishedBegin(int id) {
        if (id == this.getPlayWindowId()) {
            if (videoView.isRecording(id)) {
                videoView.stopRecord(id);
            }

            verticalToolBar.setRecordPlayEnabled(true);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setRecordPlay(false);
            bottomToolBar.setControlEnabled(true, "control_btn_record_play");
            bottomToolBar.setControlEnabled(false, "control_btn_sound");
            bottomToolBar.setControlEnabled(false, "control_btn_record");
            bottomToolBar.setControlEnabled(false, "control_btn_pic");
            bottomToolBar.setControlSelected(false, "control_btn_record_play");
            bottomToolBar.setControlSelected(false, "control_btn_record");
            videoControlBar.setButtonEnabled(false, "control_btn_pic");
            videoControlBar.setButtonEnabled(false, "control_btn_record");
        }

    }

    /**
     * Only closes the password dialog for window 0; the error text itself is left to the
     * controller.
     */
    @Override
    public void onPlayerError(int windowId, String extra, int area) {
        if (windowId == getPlayWindowId()) {
            PlayUtils.dismissEncryptInputDialog(getActivity(), windowId);
        }

    }

    /**
     * Mirrors the window's sound state onto both toolbars: 1 or 0 for the vertical one, selected
     * or not for the bottom one.
     */
    @Override
    public void onSoundChanged(int id) {
        if (id == this.getPlayWindowId()) {
            this.verticalToolBar.setSound(this.videoView.isSoundOpened(id) ? 1 : 0);
            this.bottomToolBar.setControlSelected(this.videoView.isSoundOpened(id), "control_btn_sound");
        }

    }

    /**
     * Counts the tap, then, unless it follows another too quickly, calls playLocalFile with the
     * device serial.
     */
    void takeSnapshot() {
        ProviderFactory.getStatisticsProvider().onEvent("C14_video_snapshot", "C14_video_snapshot");
        if (!UiUtils.isFastClick()) {
            this.playLocalFile(deviceInfo.getSnCode());
        }
    }

    @Override
    public void onRecordFailed(int windowId) {
        this.toastWithImg(videoView.getResources().getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onSnapFailed(int id) {
        this.toast(R.string.play_module_media_play_capture_failed);
    }

    /**
     * For the selected window only: the snapshot path comes from the player property and loads
     * into the thumbnail, with delay 5 when maximized and otherwise the window position.
     * MediaScannerConnection.scanFile adds the image to the media store.
     */
    @Override
    public void onSnapSuccess(int windowId) {
        this.showDefaultShade();
        if (windowId == videoView.getSelectedWinID()) {
            String filePath = videoView.getStringProperty(windowId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            int delay = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(windowId);
            if (this.thumbView != null) {
                this.thumbView.loadThumb(filePath, videoView, delay);
            }

            this.getCaptureSoundPlayer().playSound(0, 0);

            MediaScannerConnection.scanFile(this.getActivity(), new String[]{filePath}, null, null);
            PlayUtils.schedulePlayTimeout(this.getHandler());
        }
    }

    /**
     * On start, the wall-clock time is kept both in the field and as a window extra. On stop, the
     * extra is read back, falling back to the field, and passed to renameRecordFile; the second
     * returned path feeds the thumbnail.
     */
    @Override
    public void onRecordStateChanged(int windowId) {
        if (windowId == videoView.getSelectedWinID()) {
            if (videoView.isRecording(windowId)) {
                videoControlBar.setButtonSelected(true, "control_btn_record");
                bottomToolBar.setControlSelected(true, "control_btn_record");
                this.toastWithImg(videoView.getResources().getString(R.string.play_module_video_media_start_record), R.drawable.play_module_menu_record_hor_normal);
                recordStartTime = System.currentTimeMillis();
                Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
                videoView.setExtra(windowId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", recordStartTime);
            } else {
                videoControlBar.setButtonSelected(false, "control_btn_record");
                bottomToolBar.setControlSelected(false, "control_btn_record");
                String filePath = this.videoView.getStringProperty(windowId, "lc.player.property.PLAYER_RECORD_PATH");
                Serializable startTime = videoView.getExtra(windowId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
                if (startTime == null) {
                    startTime = recordStartTime;
                }
                Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + startTime);
                this.showDefaultShade();
                int delay = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(windowId);
                String[] pathSet = renameRecordFile((Long) startTime, filePath);
                if (this.thumbView != null) {
                    this.thumbView.loadThumb(pathSet[1], videoView, delay);
                }

                PlayUtils.schedulePlayTimeout(this.getHandler());
                recordStartTime = 0L;
            }
        }
    }

    /**
     * Recording uses a longer 1200 ms fast-click window than the snapshot button.
     */
    void startRecord() {
        ProviderFactory.getStatisticsProvider().onEvent("C13_video_Record", "C13_video_Record");
        if (!UiUtils.isFastClick(1200L)) {
            toggleRecordFile(deviceInfo.getSnCode());
        }
    }

    /**
     * Every tap re-arms the default timeouts first. Type 9 toggles play, 3 toggles sound, 2
     * switches to landscape, 1001 and 1002 move one day back or forward, 1003 opens the calendar,
     * and 1004 opens the record manager unless tapped too fast.
     */
    @Override
    public void onToolBarClick(View v, int type) {
        PlayUtils.scheduleDefaultTimeouts(getHandler());
        if (type == 9) {
            playOrPause();
        } else if (type == 3) {
            toggleSound();
        } else if(type == 2) {
           switchToLandscape();
        } else if (type == 1001) {
            previousDay();
        } else if (type == 1002) {
            nextDay();
        } else if (type == 1003) {
            showRecordCalendar(calendar);
        } else if (type == 1004 && !UiUtils.isFastClick()) {
            checkStorageAvailable();
        }
    }

    /**
     * Reuses a RecordCalendarFragment already in root_layout by showing it, or adds a new one on
     * the back stack with a pop-up animation. The date listener is set again each time, so the
     * newest fragment instance reports back here.
     */
    public void showRecordCalendar(Calendar calendar) {
        if (this.getActivity() != null) {
            UniChannelInfo channelInfo = this.channelInfo;
            UniDeviceInfo deviceInfo = this.deviceInfo;
            if (channelInfo != null && deviceInfo != null) {
                FragmentManager fm = this.getActivity().getSupportFragmentManager();
                if (fm != null) {
                    RecordCalendarFragment calendarFragment = (RecordCalendarFragment)fm.findFragmentById(R.id.root_layout);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calendar", calendar);
                    bundle.putSerializable("TYPE", RecordInfo.RecordType.DeviceLocal);
                    boolean cloudOpen = true;
                    // Same cloud-open rule as checkStorageAvailable: false only with the
                    // CloudStorage ability and a NoneOpen or Fail state.
                    if (deviceInfo.hasAbility("CloudStorage") && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail)) {
                        cloudOpen = false;
                    }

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

                    bundle.putBoolean("cloud_storage_not_open", !cloudOpen);
                    if (calendarFragment == null) {
                        calendarFragment = RecordCalendarFragment.newInstance(bundle);
                        // commitAllowingStateLoss lets the transaction go through even after the
                        // activity has saved its state.
                        fm.beginTransaction().setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit).add(R.id.root_layout, calendarFragment, RecordCalendarFragment.class.getSimpleName()).addToBackStack((String)null).commitAllowingStateLoss();
                    } else {
                        fm.beginTransaction().show(calendarFragment).commitAllowingStateLoss();
                    }

                    // A picked date replaces the calendar, pauses or stops the window and
                    // reapplies encryption before searching. The seek hint is -2 when the new date
                    // is not earlier than the old one and -1 otherwise; for example moving from
                    // the 10th to the 12th sends -2.
                    calendarFragment.setDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(Calendar c) {
                            long previous = MediaDeviceRecordSeekBarFragment.this.calendar.getTime().getTime();
                            MediaDeviceRecordSeekBarFragment.this.calendar = c;
                            MediaDeviceRecordSeekBarFragment.this.pauseIfPlaying();
                            MediaDeviceRecordSeekBarFragment.this.onCancelClick();
                            autoPlay = true;
                            long seek = c.getTime().getTime() >= previous ? -2L : -1L;
                            refreshRecordList(c, seek, RecordInfo.RecordType.DeviceLocal, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * -1 both tells changeDay to step back a day and serves as the seek hint.
     */
    private void previousDay() {
        if (!UiUtils.isFastClick()) {
            changeDay(-1L, false);
        }
    }

    /**
     * -2 steps forward a day and serves as the seek hint; any value other than -1 moves forward.
     */
    private void nextDay() {
        if (!UiUtils.isFastClick()) {
            changeDay(-2L, false);
        }
    }

    /**
     * keep true re-searches the same day without moving it. Field 5 is Calendar.DATE, so the add
     * moves the shared calendar, which PlaybackHelper also holds, by one day. The window is paused
     * or stopped before the search.
     */
    @SuppressLint({"WrongConstant"})
    public void changeDay(long type, boolean keep) {
        int num;
        if (!keep) {
            num = type == -1L ? -1 : 1;
            calendar.add(5, num);
        }

        pauseIfPlaying();
        onCancelClick();
        refreshRecordList(calendar, type, RecordInfo.RecordType.DeviceLocal, true);
    }

    /**
     * Handled in order: an open calendar is popped; an active encryption dialog returns to
     * playOnAnyWindow; landscape unlocks and returns to portrait; otherwise the activity finishes.
     * Only a detached fragment returns false.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (PlayUtils.isFragmentVisible(this.getActivity(), RecordCalendarFragment.class.getSimpleName())) {
            if (this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0) {
                this.getFragmentManager().popBackStack();
            }
        } else if (isEncryptionEnabled()) {
            playOnAnyWindow();
        } else if (!this.isAdded()) {
            handled = false;
        } else if (this.getResources().getConfiguration().orientation == 2) {
            if (isOrientationLocked()) {
                toggleLandscapeLock();
            }

            this.switchToPortrait();
        } else if (this.getActivity() != null) {
            this.getActivity().finish();
        }

        return handled;
    }

    /**
     * PAUSE resumes with the error flag set, and PLAYING pauses. null, STOPPED and FINISHED start
     * play through the password checks. Any other state does nothing, and every call turns
     * autoPlay on.
     */
    void playOrPause() {
        autoPlay = true;
        int windowId = getPlayWindowId();
        PlayState state = this.videoView.getPlayState(windowId);
        if (state == PlayState.PAUSE) {
            this.resumeWindow(windowId, true);
        } else if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
            if (state == PlayState.PLAYING) {
                this.videoView.pause(windowId);
            }
        } else {
            this.startPlay(windowId);
        }

    }

    /**
     * Picks a play type from the window state: an RTSP auth failure wins, then an encrypted source
     * with no password; otherwise CAN_PLAY is set true and plain play follows.
     */
    void startPlay(int id) {
        PlayerSource source = videoView.getPlayerSource(id);
        String tag = ((Encryptable)source).getPassword();
        // 261: RTSP auth failed, 260: video key missing, 259: ready to play
        int type;
        if (videoView.getBoolExtra(id, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.setBoolExtra(id, "lc.player.property.CAN_PLAY", false);
            type = 261;
        } else if (TextUtils.isEmpty(tag) && ((Encryptable)source).isEncrypted()) {
            videoView.setBoolExtra(id, "lc.player.property.CAN_PLAY", false);
            type = 260;
        } else {
            videoView.setBoolExtra(id, "lc.player.property.CAN_PLAY", true);
            type = 259;
        }


        this.showPlayDialog(id, type);
    }

    /**
     * Does nothing without a source. A source that already has a password gets CAN_PLAY true
     * whatever the type. The network check then runs handleAuthResult on Wi-Fi, or on cellular
     * once allowed. While its dialog is up, orientation tracking pauses, and with no network only
     * a toast appears.
     */
    private void showPlayDialog(final int windowId, final int type) {
        if (videoView.getPlayerSource(windowId) != null) {
            if (!TextUtils.isEmpty(((Encryptable) videoView.getPlayerSource(windowId)).getPassword())) {
                videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
            }
            pendingCode = type;
            PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {
                @Override
                public void onWifiConnected() {
                    handleAuthResult(windowId, type);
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
                    handleAuthResult(windowId, type);
                    startOrientationTracking();
                    FlagEvent.verbose = false;
                }

                @Override
                public void onCellularConnected() {
                    handleAuthResult(windowId, type);
                    // The cellular tip is skipped when the window is flagged as playing the next
                    // record.
                    if (videoView != null && !videoView.getBoolExtra(windowId, "PLAY_NEXT_RECORD")) {
                        toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                    }

                }

                @Override
                public void onNetworkUnavailable() {
                    toast(R.string.mobile_common_bec_common_network_unusual);
                }

                @Override
                public void onCellularDialogShown() {
                    onCancelClick();
                }
            });
        }
    }

    /**
     * Types 261 and 260 open the password dialog on window 0, with the lock hidden or shown; any
     * other type plays the window.
     */
    private void handleAuthResult(int windowId, int type) {
        if (type == 261) {
            setWindowPlaying(0, 0, true);
        } else if (type == 260) {
            setWindowPlaying(0, 0, false);
        } else {
            videoView.play(windowId);
        }
    }

    /**
     * Unlike showPlayDialog, this resumes even when the network is unavailable, showing a toast as
     * well.
     */
    private void resumeWindow(final int winId, final boolean playererror) {
        this.pendingCode = 102;
        PlayUtils.checkNetworkBeforePlay(this.getActivity(), new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                MediaDeviceRecordSeekBarFragment.this.videoView.resumeWithFlag(winId, playererror);
            }

            @Override
            public void onBeforeCellularDialog() {
                MediaDeviceRecordSeekBarFragment.this.stopOrientationTracking();
            }

            @Override
            public void onCellularDialogDismissed() {
                MediaDeviceRecordSeekBarFragment.this.startOrientationTracking();
            }

            @Override
            public void onCellularAllowed() {
                MediaDeviceRecordSeekBarFragment.this.videoView.resumeWithFlag(winId, playererror);
                MediaDeviceRecordSeekBarFragment.this.startOrientationTracking();
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                MediaDeviceRecordSeekBarFragment.this.videoView.resumeWithFlag(winId, playererror);
                if (MediaDeviceRecordSeekBarFragment.this.videoView != null && !MediaDeviceRecordSeekBarFragment.this.videoView.getBoolExtra(winId, "PLAY_NEXT_RECORD")) {
                    MediaDeviceRecordSeekBarFragment.this.toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                }

            }

            @Override
            public void onNetworkUnavailable() {
                MediaDeviceRecordSeekBarFragment.this.videoView.resumeWithFlag(winId, playererror);
                MediaDeviceRecordSeekBarFragment.this.toast(R.string.mobile_common_bec_common_network_unusual);
            }
        });
    }

    /**
     * Flips sound on the selected window; onSoundChanged then updates the buttons.
     */
    private void toggleSound() {
        ProviderFactory.getStatisticsProvider().onEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int windowId = this.videoView.getSelectedWinID();
        if (this.videoView.isSoundOpened(windowId)) {
            this.videoView.closeSound(windowId);
        } else {
            this.videoView.openSound(windowId);
        }
    }

    /**
     * The lock button restarts play through startPlay, which reopens the password dialog while no
     * password is set.
     */
    @Override
    public void onLockClick(int windowId) {
            this.pendingCode = 102;
            this.startPlay(windowId);

    }

    /**
     * A retry goes straight to the RTSP-auth-failed path, so the dialog opens with the lock button
     * hidden.
     */
    @Override
    public void onAuthRetryClick(int windowId) {
        showPlayDialog(windowId, 261);
    }

    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    /**
     * With no record loaded the dialog just closes. When the window's RTSP auth failed, the
     * entered password is verified with the device before play. Otherwise it becomes the window's
     * encryption password and play starts, and a wrong key comes back through onAuthFailed.
     */
    @Override
    public void onPasswordConfirmed(final int windowId, final String windowTag) {
        if (recordInfo == null) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
        } else {
            ProviderFactory.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
            final VideoView view = videoView;
            final UniDeviceInfo deviceInfo = this.deviceInfo;
            final UniChannelInfo channelInfo = this.channelInfo;
            if (view.getBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
                // The password is encrypted with the device serial as key, and an empty user name
                // falls back to "admin", also encrypted with the serial. The user name is
                // decrypted again only to compare it with "admin" after verification.
                final String encPs = CryptoUtils.encryptWithKey(windowTag, deviceInfo.getSnCode());
                String user = deviceInfo.getRTSPAuthUserName();
                if (TextUtils.isEmpty(user)) {
                    user = CryptoUtils.encryptWithKey(TextUtils.isEmpty(user) ? "admin" : user, deviceInfo.getSnCode());
                }

                String decryptUsD = CryptoUtils.decryptWithKey(user, deviceInfo.getSnCode());
                final String decryptedName = decryptUsD;
                ProviderFactory.getDeviceProvider().verifyRtspAuth(channelInfo.getDeviceUuid(), user, encPs, new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The reply can arrive after the fragment detached, so nothing happens
                        // unless it is still attached.
                        if (isAttached()) {
                            // what 1 carries a Boolean verdict in obj. On true, the flag is
                            // cleared, the RTSP password set, the window played and the encrypted
                            // password cached for the device. On false, the dialog shows a
                            // password error.
                            if (msg.what == 1) {
                                if ((Boolean)msg.obj) {
                                    if (decryptedName.equals("admin")) {
                                        PlayerSource source = view.getPlayerSource(windowId);
                                        if (source != null && source instanceof PlayerInfo) {
                                            ((PlayerInfo)source).setChannelName(decryptedName);
                                        }

                                        ProviderFactory.getDHOldDeviceCacheProvider().setDeviceUserName(deviceInfo.getUuid(), CryptoUtils.encryptWithKey(decryptedName, deviceInfo.getSnCode()));
                                    }

                                    view.setBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED", false);
                                    view.setRtspAuthPassword(windowId, windowTag);
                                    videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
                                    videoView.play(windowId);
                                    ProviderFactory.getDHOldDeviceCacheProvider().setDevicePassword(deviceInfo.getUuid(), encPs);
                                } else {
                                    showPasswordError(windowId, true);
                                }
                            } else if (msg.arg1 == 3036) {
                                showPasswordError(windowId, true);
                            } else {
                                updateEncryptInputDialog(windowId, ErrorMessages.getErrorMessage(msg.arg1), true);
                            }
                        }

                    }
                });
            } else {
                view.setEncryptPassword(windowId, windowTag);
                videoView.setEncryptPassword(windowId, windowTag);
                videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
                videoView.play(windowId);
            }
        }
    }

    /**
     * Stops a playing or paused window before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        PlayState state = this.videoView.getPlayState(this.getPlayWindowId());
        if (state == PlayState.PLAYING || state == PlayState.PAUSE) {
            this.videoView.stopAt(this.getPlayWindowId());
        }

        super.onDestroyView();
    }

    /**
     * Releases the helper; the null lets later callbacks see it is gone.
     */
    @Override
    public void onDestroy() {
        if (this.playbackHelper != null) {
            this.playbackHelper.release();
            this.playbackHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Opens the app's local files screen; the flag passed is true only when windowId is 101.
     */
    @Override
    public void onThumbClick(int windowId) {
        // The local files open on the snapshot tab for 101, on the recordings tab otherwise.
        ProviderFactory.getAPPProvider().openLocalFiles(101 == windowId);
    }

    /**
     * Re-arms the default timeouts when the file finished or play succeeded.
     */
    @Override
    public void setControlsEnabled(boolean isFileFinished, boolean isPlaySuccessed) {
        if (isPlaySuccessed || isFileFinished) {
            PlayUtils.scheduleDefaultTimeouts(getHandler());
        }

    }


    /**
     * Asks the helper for the first record after the source's end time. With none, the source's
     * start time moves to its file size and its offset to 0. The result, null or not, is stored as
     * the window's NEXT_RECORD extra.
     */
    public RecordInfo findNextRecord(int windowId, PlaybackHelper playbackHelper) {
        PlayerSource source = videoView.getPlayerSource(windowId);
        RecordInfo nextRecord = null;
        if (source != null && playbackHelper != null) {
            nextRecord = playbackHelper.findRecordAfter(((RecordFileInfo)source).getEndTime());
            if (nextRecord == null) {
                ((RecordFileInfo)source).setStartTime(((RecordFileInfo)source).getFileSize());
                ((RecordFileInfo)source).setOffsetTime(0);
            }
            videoView.setExtra(windowId, "NEXT_RECORD", nextRecord);
        }
        return nextRecord;
    }

    /**
     * After the base class handles the finish, the play button is re-enabled but unselected. If a
     * next record exists it becomes current and the presenter plays it, so clips chain one after
     * another.
     */
    @Override
    public void onPlayerFinished(int windowId) {
        super.onPlayerFinished(windowId);
        nextRecord = findNextRecord(windowId, playbackHelper);
        verticalToolBar.setRecordPlayEnabled(true);
        verticalToolBar.setRecordPlay(false);
        bottomToolBar.setControlEnabled(true, "control_btn_record_play");
        bottomToolBar.setControlSelected(false, "control_btn_record_play");
        if (nextRecord == null) {
            PlayerSource source = videoView.getPlayerSource(windowId);
            if (source != null && source instanceof RecordFileInfo) {
                ((RecordFileInfo)source).setStartTime(((RecordFileInfo)source).getFileSize());
                ((RecordFileInfo)source).setOffsetTime(0);
            }
        } else {
            recordInfo = nextRecord;
            ((RecordPlayPresenter)getPresenter()).playRecordFile(videoView, recordInfo);
        }
    }

    /**
     * Entry point used by PlaybackHelper once a record is chosen or none is found. It clears the
     * next-record flag and stops the window before loading; synchronized keeps two loads from
     * interleaving.
     */
    @Override
    public synchronized void playRecord(RecordInfo recordInfo, long seekTime) {
        int windowId = getPlayWindowId();
        videoView.setBoolExtra(windowId, "PLAY_NEXT_RECORD", false);
        videoView.stopAt(windowId);
        // A null record is stored too, so the null checks elsewhere see that nothing is loaded.
        if (recordInfo == null) {
            this.recordInfo = recordInfo;
            resetControls(windowId);
        } else {
            this.recordInfo = recordInfo;
            playerController.onPlayerLoading(windowId);
            // Progress is seconds from the bar's start date, using seekTime or, when it is 0, the
            // record start. Example: a record starting 3,600,000 ms after the start date gives
            // progress 3,600.
            if (dateSeekBar != null) {
                long start = dateSeekBar.getStartDate().getTime();
                long seek = seekTime != 0L ? seekTime : recordInfo.getStartTime();
                dateSeekBar.setProgress((seek - start) / 1000L);
            }
            // The time label is updated only once it already shows text.
            if (!TextUtils.isEmpty(timeView.getText().toString())){
                timeView.setText(playbackHelper.formatTime(seekTime != 0L ? seekTime : recordInfo.getStartTime()));
            }
            ((RecordPlayPresenter)getPresenter()).playRecordClip(videoView, seekTime, channelInfo.getShareState(), this.recordInfo);
        }
    }

    /**
     * The control bar offers only snapshot and record, so other tags are ignored.
     */
    @Override
    public void onControlClick(View view, String tag) {
        if ("control_btn_pic".equals(tag)) {
            this.takeSnapshot();
        } else if ("control_btn_record".equals(tag)) {
            this.startRecord();
        }
    }

    /**
     * The landscape toolbar adds play/pause and sound to the same snapshot and record actions.
     */
    @Override
    public void onPlaybackControlClick(View view, String tag) {
        if ("control_btn_pic".equals(tag)) {
            this.takeSnapshot();
        } else if ("control_btn_record".equals(tag)) {
            this.startRecord();
        } else if ("control_btn_record_play".equals(tag)) {
            this.playOrPause();
        } else if ("control_btn_sound".equals(tag)) {
            this.toggleSound();
        }

    }
}
