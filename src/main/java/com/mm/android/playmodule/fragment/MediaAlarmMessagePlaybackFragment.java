/*
 * Plays back the recording linked to one alarm message and manages the cover preview, the password
 * prompts and the cloud download of that recording. initialize reads the message, an optional
 * record and the sharing flags from the arguments. onActivityCreated then loads the cover and
 * calls queryRecordForMessage, which either fetches a cloud video message (when a "message_id"
 * argument exists) or searches records around the alarm time. The chosen record goes to
 * setCurrentRecord, which resets both toolbars and asks RecordPlayPresenter to play it. Player
 * callbacks such as onCameraAdded, onPlayerBegin, onSeekEnd and onAuthFailed then adjust the
 * player source, its encryption password, the toolbars and the audio mute. The inherited state
 * field decides how onTagClick uses a typed password, and DownloadListener objects kept in
 * downloadTasks carry download progress back to the progress bar.
 */
package com.mm.android.playmodule.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoView;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmimage.ImageAlarmFragment;
import com.mm.android.playmodule.alarmrecord.model.DownloadFailedEvent;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.PlaybackController;
import com.mm.android.playmodule.cover.PlaybackController2;
import com.mm.android.playmodule.dialog.MediaPlayGuideTapDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadCallback2;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadManager2;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.playmodule.utils.PlaybackTimeUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the popup, download bar, thumbnail and toolbar listener interfaces itself, so clicks
 * in the cover preview popup and the download progress bar call straight back into this fragment's
 * fields and player.
 */
public class MediaAlarmMessagePlaybackFragment extends MediaRecordPlaybackBaseFragment implements CoverPreviewPopupWindow.DownloadCallback, CoverPreviewPopupWindow.PreviewDismissListener<UniAlarmMessageInfo>, DownloadProgressBar.DownloadProgressBarListener, ThumbImageView.ThumbClickListener, ToolBarListener {
    private final String logTag = "MediaAlarmMessagePlaybackFragment";
    /**
     * Message currently shown. queryRecordForMessage replaces it after a video message result, and
     * onDismissed replaces it when another message is picked in the preview popup; most lookups of
     * the device and channel use its device id and child id.
     */
    private UniAlarmMessageInfo alarmMessageInfo;
    /**
     * Filled from the "is_message_switch_support" argument. When true, the cover preview gets the
     * whole message list so the user can switch messages, and the one-time guide dialog may
     * appear.
     */
    private boolean isMessageSwitchSupported = false;
    /**
     * Length of the current segment in whole seconds, written by setCurrentRecord and setupPlayer.
     * onSeekEnd and limitSeekPosition use it to keep seeks 3 seconds before the end; a range from
     * 1,000,000 ms to 1,090,000 ms gives 90.
     */
    private int durationSeconds;
    /**
     * The three authority flags come from hasShareFunction with masks 32, 8 and 64, in initialize
     * and again in checkDeviceAuthority. Playing, seeking and the no-record branch refuse only
     * when all three are false.
     */
    private boolean hasRecordAuthority;
    private boolean hasDownloadAuthority;
    private boolean hasCloudAuthority = true;
    /**
     * Handler of the pending record query. Any older handler is cancelled before a new query
     * starts and again in onDestroy, so only the latest result reaches the UI.
     */
    private BusinessHandler queryCallback;
    private final long timeoutMillis = 300000L;
    /**
     * Open-cloud-storage prompt. It is kept so that dismissCloudDialog can close it before a new
     * one is shown and when the fragment is destroyed.
     */
    private LCAlertDialog alertDialog;
    /**
     * Set to true when a message has no record on the event-search path, and cleared when another
     * message is selected. loadCoverPreview's error callback reads it to decide whether to refresh
     * the lock or cover state.
     */
    private boolean hasNoRecord = false;
    /**
     * Listeners registered with DownloadManager2 by onDownloadProgress. checkStorageAvailable
     * walks this list to detach each one from the manager.
     */
    private List<DownloadListener> downloadTasks = new LinkedList<DownloadListener>();
    /**
     * Device looked up in initialize from the message's device id. loadCoverPreview and onTagClick
     * read its platform value; when it is null the default cover is used.
     */
    private UniDeviceInfo deviceInfo;

    @Override
    protected BasePlayPresenter createPresenter() {
        // The simple class name is passed as the presenter's tag. setCurrentRecord later casts the
        // presenter back to RecordPlayPresenter to start playback.
        return new RecordPlayPresenter(this, this.getClass().getSimpleName());
    }

    @Override
    public PlayWindowAdapter createPlayerController(LCVideoView player) {
        // The controller hides the built-in controls, the dynamic cover and the loading view.
        // Tapping the cover image opens the cover preview, and fast double taps are dropped so the
        // popup is not opened twice.
        return new PlaybackController(player, this, new CoverView.ImageCheckListener() {
            @Override
            public void onImageCheck(int windowId) {
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }
                showCoverPreview();
            }
        }, new PlayConfig.Builder()
                .setShowControls(false)
                .setDynamicCover(false)
                .setShowLoading(false)
                .setActivity(getActivity())
                .build());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // fullscreen must be set from the current orientation before the calls below, because
        // setupPlayer and the other handlers mute audio based on !fullscreen.
        Configuration config = getResources().getConfiguration();
        fullscreen = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setDownloadProgressBarListener(this);
        playerController.hideCoverPanel(getCurrentWindowId());
        // recordInfo may already have been set from the "MediaPlayBackRecordItem" argument; when
        // it is null, setCurrentRecord returns without touching anything.
        setCurrentRecord(recordInfo);
        loadCoverPreview(alarmMessageInfo);
        // The record query, the base class setup and the orientation layout run only when
        // arguments exist. The query starts before super so that the loading dialog and the query
        // are already under way when the base setup runs.
        if (getArguments() != null) {
            queryRecordForMessage(false);
            super.onActivityCreated(savedInstanceState);
            updateLayoutForOrientation(config);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(DownloadFailedEvent event) {
        downloadProgressBar.setDownloadFailedState();
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    @Override
    protected void initTitle(CommonTitle title) {
        // After the base title setup, the centre text shows the message name when a message is
        // known.
        super.initTitle(title);
        if (alarmMessageInfo != null) {
            title.setTitleTextCenter(alarmMessageInfo.getName());
        }
    }

    /**
     * Picks the cover URL in this order: the first picture of the message, the message thumbnail
     * when the picture list is empty, and finally the record background thumbnail. For example,
     * pictures [a, b] give a, and an empty list with thumbnail t gives t. A null list leaves the
     * URL empty, so only the record thumbnail can fill it.
     */
    private String getCoverUrl(UniAlarmMessageInfo info) {
        String coverUrl = "";
        if (info != null) {
            List<String> pictureArray = info.getPicurlArray();
            if (pictureArray != null) {
                if (pictureArray.isEmpty()) {
                    coverUrl = info.getThumbUrl();
                } else {
                    coverUrl = pictureArray.get(0);
                }
            }
        }
        if (TextUtils.isEmpty(coverUrl) && recordInfo != null) {
            coverUrl = recordInfo.getBackgroudThumbUrl();
        }
        return coverUrl;
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
        super.setupVideoView(videoView);
    }

    @Override
    public void onCameraAdded(int winID) {
        setupPlayer(videoView.getPlayerSource(winID));
    }

    /**
     * Prepares a newly attached source: it sets the time range and password of the source, then
     * the window controls and the mute state. Nothing happens when no record is known or the
     * window has no source.
     */
    private void setupPlayer(PlayerSource playerSource) {
        if (recordInfo == null || playerSource == null) {
            return;
        }
        RecordInfo recordFile = recordInfo;
        UniChannelInfo channelInfo = null;
        UniDeviceInfo device = null;
        try {
            // The channel comes from the channel cache, keyed by the record's device code and
            // channel index. It is stored on the window as the "channelInfo" extra before the
            // device is looked up from the channel's device uuid.
            channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
            if (channelInfo != null) {
                videoView.setExtra(getCurrentWindowId(), "channelInfo", channelInfo);
                device = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                // For device file sources, the file name is cleared when the device supports
                // playback for this record type, or when the event is a manual or normal device
                // recording. An empty file name later makes onSeekEnd and onProgressUpdated use
                // absolute start times instead of file offsets.
                if (device != null && playerSource != null && playerSource instanceof RecordFileInfo) {
                    if (MediaPlayFuncSupportUtils.isPlaybackSupported(device, recordInfo.getType())) {
                        ((RecordFileInfo) playerSource).setFileName("");
                    }
                    if (RecordInfo.RecordEventType.DeviceManual == recordFile.getEventType()
                            || RecordInfo.RecordEventType.DeviceNormal == recordFile.getEventType()) {
                        ((RecordFileInfo) playerSource).setFileName("");
                    }
                }
            } else {
                device = null;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // The encryption and time setup needs both the channel and the device; if either lookup
        // failed or threw, the code skips straight to resuming the window.
        if (channelInfo != null && device != null) {
            // The channel counts as encrypted only when its encrypt value is exactly 1.
            boolean isEncrypted = channelInfo.getEncrypt() == 1;
            int deviceMode = 0;
            String password = null;
            boolean isDeviceRecord = playerSource instanceof RecordFileInfo;
            boolean isCloudRecord = playerSource instanceof RecordInfo2;
            if (isDeviceRecord) {
                RecordFileInfo fileInfo = (RecordFileInfo) playerSource;
                // A new device source starts with its RTSP authentication failure flag cleared, so
                // onTagClick does not take the RTSP verification path until onAuthFailed sets it
                // again.
                videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.RTSP_AUTH_FAILED", false);
                long start = alarmMessageInfo.getTime();
                // The start is the alarm time clamped into the file's range, and the end is
                // computed from the alarm time, the message's record stop time and the record.
                // Both toolbars get the same range; for example, 1,000,000 ms to 1,060,000 ms
                // gives durationSeconds of 60.
                start = PlaybackTimeUtils.clampSeekPosition(start, fileInfo);
                long end = PlaybackTimeUtils.computeSegmentEnd(alarmMessageInfo.getTime(), alarmMessageInfo.getLrecordStopTime(), recordFile);
                fileInfo.setEndTime(end);
                verticalToolBar.setAbsoluteStartTime(start);
                horizontalToolBar.setAbsoluteStartTime(start);
                verticalToolBar.setAbsoluteEndTime(end);
                horizontalToolBar.setAbsoluteEndTime(end);
                durationSeconds = ((int) ((end - start) / 1000L));
                if (playerSource != null) {
                    ((Encryptable) playerSource).setEncrypted(isEncrypted);
                }
                deviceMode = device.getEncryptMode();
                // A stored device password is looked up only when the device's encrypt mode is 1;
                // otherwise the password stays null.
                password = deviceMode == 1 ? ProviderFactory.getDeviceProvider().getDevicePassword(channelInfo.getDeviceSnCode()) : null;
            } else if (isCloudRecord) {
                // For cloud sources, the current speed is shown in the toolbar and on the
                // landscape icon, the left toolbar is visible only in fullscreen, and
                // setupPlayerRecord refreshes the download bar state.
                int speed = videoView.getPlaySpeed(getCurrentWindowId());
                verticalToolBar.setPlaySpeed(speed);
                landscapeIcon.setImageLevel(speed);
                leftToolbarLayout.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
                setupPlayerRecord(recordFile);
                deviceMode = recordFile.getEncryptMode();
                // The cloud password lookup also depends on encrypt mode 1, here taken from the
                // record rather than from the device.
                if (deviceMode == 1) {
                    password = ProviderFactory.getDeviceProvider().getCloudPassword(channelInfo.getDeviceSnCode());
                }
            }
            String windowExtra;
            // Chooses the password given to the window. A device source on an unencrypted channel
            // is marked playable and gets an empty password. With mode 1, the stored password is
            // used if it exists; without one, a cloud source gets the device code when logged in
            // and an empty password otherwise. All other cases use the device code. A cloud source
            // never takes the first branch.
            if (!isEncrypted && !isCloudRecord) {
                videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.CAN_PLAY", true);
                windowExtra = "";
            } else if (deviceMode == 1) {
                windowExtra = TextUtils.isEmpty(password)
                        ? (isCloudRecord ? (!ProviderFactory.getAccountProvider().isLoggedIn() ? "" : channelInfo.getDeviceSnCode()) : "")
                        : password;
            } else {
                windowExtra = channelInfo.getDeviceSnCode();
            }
            videoView.setEncryptPassword(getCurrentWindowId(), windowExtra);
        }

        ((PlaybackController) playerController).resumeWindow(0);
        if (alarmMessageInfo != null) {
            getTitle().setTitleTextCenter(alarmMessageInfo.getName());
        }

        if (recordFile != null) {
            // Both toolbars are hidden and made touchable for seeking. The second icon is cleared
            // and disabled, and the speed control shows only for public cloud records.
            verticalToolBar.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);
            iconSecond.setSelected(false);
            iconSecond.setEnabled(false);
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
            boolean isPublicCloud = recordFile != null && recordFile.getType() == RecordInfo.RecordType.PublicCloud;
            verticalToolBar.setSpeedControlVisible(isPublicCloud);
        }
        // 暂无云录制功能权限，不允许设置当前窗口录像
        if (!MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64)) {
            iconThird.setEnabled(false);
            downloadProgressBar.setEnabled(false);
            downloadProgressBar.setAlpha(0.3f);
        }

        //视频消息，不允许下载，图标禁用，播放声音
        if (recordFile.getEventType() == RecordInfo.RecordEventType.CloudVideoMsg) {
            downloadProgressBar.setEnabled(false);
            downloadProgressBar.setAlpha(0.3f);
            iconThird.setEnabled(false);
            videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.PLAYER_AUDIO", true);
        }

        ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), !fullscreen);
    }

    /**
     * A record already downloaded shows as finished at once. Otherwise the download database is
     * read on a pool thread and the result is posted to the UI thread. The task lookup uses the
     * parameter.
     */
    private void setupPlayerRecord(final RecordInfo recordFile) {
        // The record's id is needed for the database lookup below, so a null record leaves the bar
        // unchanged.
        if (recordFile == null) {
            return;
        }
        if (isRecordDownloaded()) {
            downloadProgressBar.setDownloadedState();
        } else {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // This runs on a pool thread, and the fragment may already be detached by the
                    // time it starts; in that case the database read is skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    final DownloadManager2 downloadManager = DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext());
                    if (downloadManager != null) {
                        DownloadTask downloadItem = null;
                        // Adjusts the stored task to match what the manager knows. An active task
                        // gets state 0 and the live progress of the manager's task, or 0 if no
                        // such task is found. A tracked task gets state 2. Any other stored value
                        // except 1 is rewritten to 3.
                        downloadItem = ProviderFactory.getDownloadDbProvider().queryTask(recordFile.getId());
                        if (downloadItem != null) {
                            if (downloadManager.isActive(downloadItem)) {
                                downloadItem.setState(0);
                                DownloadTask downloadTask = downloadManager.findTaskByRecord(recordFile);
                                downloadItem.setProgress(downloadTask == null ? 0.0F : downloadTask.getProgress());
                            } else if (downloadManager.isTracked(downloadItem)) {
                                downloadItem.setState(2);
                            } else if (downloadItem.getStateValue() != 1) {
                                downloadItem.setStateValue(3);
                            }
                        }
                        // The Message only carries the task, which may be null, to
                        // updateDownloadProgress on the UI thread; it is never sent through a
                        // handler.
                        final Message msg = Message.obtain();
                        msg.obj = downloadItem;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateDownloadProgress(msg);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Draws the bar from a task's state. Null means idle. State 0 shows sizes and progress with
     * the downloading text. State 3 shows a password error when the retry count is 11 (as
     * DownloadListener.onFailed stores for error code 11) and a failure otherwise. State 1 means
     * idle, and state 2 shows zero progress with the waiting text. Every non-null task is then
     * passed to onDownloadProgress.
     */
    private void updateDownloadProgress(Message msg) {
        DownloadTask downloadTask = (DownloadTask) msg.obj;
        if (downloadTask == null) {
            downloadProgressBar.setIdleState();
        } else {
            Logger2.debug(logTag, "onUpdateDownloadProgressBar: " + downloadTask.getState());
            int state = downloadTask.getState();
            if (state == 0) {
                downloadProgressBar.setDownloadProgress(downloadTask.getDownloadedSize(), downloadTask.getProgressValue(), downloadTask.getTotalSize());
                downloadProgressBar.showDownloadingText();
            } else if (state == 3) {
                if (downloadTask.getRetryCount() == 11) {
                    downloadProgressBar.setPasswordErrorState();
                } else {
                    downloadProgressBar.setDownloadFailedState();
                }
            } else if (state == 1) {
                downloadProgressBar.setIdleState();
            } else if (state == 2) {
                downloadProgressBar.setDownloadProgress(0L, 0.0F, downloadTask.getTotalSize());
                downloadProgressBar.showWaitingText();
            }
            onDownloadProgress(downloadTask);
        }
    }

    @Override
    protected void onDownloadProgress(DownloadTask downloadItem) {
        checkStorageAvailable();
        if (downloadItem.getState() == 2 || downloadItem.getState() == 0) {
            DownloadListener downloadListener = new DownloadListener(downloadItem);
            DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).addListener(downloadItem, downloadListener);
            downloadTasks.add(downloadListener);
        }
    }

    @Override
    public void onDownloadClick() {
        queryRecordByDevice();
    }

    @Override
    public void onRetryClick() {
        // The statistics event is logged even when the click is then dropped as a fast double
        // click or because no record exists.
        ProviderFactory.getStatisticsProvider().onEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (UiUtils.isFastDoubleClick() || recordInfo == null) {
            return;
        }
        DownloadTask downloadItem = ProviderFactory.getDownloadDbProvider().queryTask(recordInfo.getId());
        // With no stored task, a fresh download is started for the record's device code. Otherwise
        // the stored task is reset to state 2 with zero progress, queued again, and given a new
        // listener.
        if (downloadItem == null) {
            downloadRecord(recordInfo.getDeviceSnCode());
            return;
        }
        checkStorageAvailable();
        downloadItem.setState(2);
        downloadItem.setProgress(0.0F);
        DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).enqueueTask(downloadItem);
        onDownloadProgress(downloadItem);
    }

    @Override
    public void onDestroyView() {
        // Download listeners are detached before the base class destroys the view, so their
        // callbacks stop reaching this fragment's progress bar.
        checkStorageAvailable();
        super.onDestroyView();
    }

    @Override
    public void onCancelClick() {
        // Pauses the manager's task for the current record if there is one; the bar returns to
        // idle either way, and all listeners are detached.
        DownloadTask task = DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).findTaskByRecord(recordInfo);
        if (task != null) {
            DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).pauseTask(task);
        }
        downloadProgressBar.setIdleState();
        checkStorageAvailable();
    }

    @Override
    protected void checkStorageAvailable() {
        for (DownloadListener downloadListener : downloadTasks) {
            DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).removeListener(downloadListener.downloadItem, downloadListener);
        }
    }

    @Override
    public void onPasswordRetryClick() {
        // 下载时加密，点提示重试
        state = 104;
        checkPlayPermission(getCurrentWindowId(), false);
    }


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Download controls start disabled and dimmed; setCurrentRecord enables them only for
        // public cloud records. The title needs alarmMessageInfo, which initialize has already
        // read from the arguments.
        iconThird.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        titleView.setText(alarmMessageInfo.getName());
    }


    @Override
    protected void initialize() {
        // Reads the message and the message-switch flag from the arguments, looks up the device
        // and channel to set the three authority flags, and finally reads an optional preselected
        // record. If a cache lookup throws, the authority flags keep their previous values.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("MESSAGE_INFO")) {
                alarmMessageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
            }
            if (args.containsKey("is_message_switch_support")) {
                isMessageSwitchSupported = getArguments().getBoolean("is_message_switch_support");
            }
            try {
                // Both the device and the channel are found by the message's device id; the
                // channel also uses the message's child id as its index.
                deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(alarmMessageInfo.getDeviceId());
                UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
                hasRecordAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32);
                hasDownloadAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8);
                hasCloudAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (args.containsKey("MediaPlayBackRecordItem")) {
                recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            }
        }
    }

    @Override
    public void onPlayClick(int windowId) {
        // With no record yet, a click starts a query that plays once a record is found; with a
        // record, the base class handles the click.
        if (recordInfo == null) {
            queryRecordForMessage(true);
        } else {
            super.onPlayClick(windowId);
        }
    }

    /**
     * Finds a record for the current message in one of two ways. If a "message_id" argument
     * exists, the cloud video message is fetched unless a record is already set. Otherwise records
     * near the alarm time are searched. Either way, a record found goes to setCurrentRecord, and
     * play is started only when play is true.
     */
    private void queryRecordForMessage(final boolean play) {
        // If the device or channel is missing while logged in, checkDeviceAuthority shows a toast,
        // and no query is sent.
        if (!checkDeviceAuthority(alarmMessageInfo)) {
            return;
        }
        // 云视频消息查询录像
        if (getArguments() != null && getArguments().containsKey("message_id")) {
            if (recordInfo != null) {
                return;
            }
            final long messageId = getArguments().getLong("message_id");
            // An earlier query that is still pending is cancelled, so its late result cannot
            // overwrite this one.
            if (queryCallback != null) {
                queryCallback.cancle();
                queryCallback = null;
            }
            queryCallback = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Results that arrive after the fragment stopped being active are dropped
                    // before any UI is touched.
                    if (!isFragmentActive()) {
                        return;
                    }
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        VideoMessageInfo videoMessageInfo = (VideoMessageInfo) msg.obj;
                        if (videoMessageInfo != null) {
                            // Builds a new message from the video message's device, channel index
                            // and time. The old message's region, name and pictures are kept. The
                            // new message's pictures come from the old message when it has any,
                            // and otherwise from the video message picture. The name set from the
                            // channel just before is overwritten by the old message name.
                            UniAlarmMessageInfo curItem = new UniAlarmMessageInfo();
                            curItem.setDeviceId(videoMessageInfo.getDeviceSnCode());
                            curItem.setChildId("" + videoMessageInfo.getChanneIndex());
                            curItem.setTime(videoMessageInfo.getTime());
                            curItem.setRegion(alarmMessageInfo.getRegion());
                            curItem.setId(messageId);
                            curItem.setName(videoMessageInfo.mChannelName);
                            ArrayList<String> picUrls = new ArrayList<>();
                            if (alarmMessageInfo.getPicurlArray() != null && alarmMessageInfo.getPicurlArray().size() > 0) {
                                picUrls.addAll(alarmMessageInfo.getPicurlArray());
                            } else {
                                picUrls.add(videoMessageInfo.mPicUrl);
                            }
                            curItem.setPicurlArray(picUrls);
                            curItem.setName(alarmMessageInfo.getName());
                            alarmMessageInfo = curItem;
                            loadCoverPreview(alarmMessageInfo);
                            // A record id of 0 means the video message has no recording. Otherwise
                            // the record gets the picture, channel, device code, the CloudVideoMsg
                            // event type and the PublicCloud type before it becomes the current
                            // record.
                            if (videoMessageInfo.mRecordInfo.getId() != 0L) {
                                RecordInfo recordInfo = videoMessageInfo.mRecordInfo;
                                recordInfo.setBackgroudThumbUrl(videoMessageInfo.mPicUrl);
                                recordInfo.setChannelIndex("" + videoMessageInfo.getChanneIndex());
                                recordInfo.setDeviceSnCode(videoMessageInfo.getDeviceSnCode());
                                recordInfo.setEventType(RecordInfo.RecordEventType.CloudVideoMsg);
                                recordInfo.setType(RecordInfo.RecordType.PublicCloud);
                                setCurrentRecord(recordInfo);
                                if (play) {
                                    playRecord();
                                }
                            } else {
                                //没有云视频录像
                                handleNoRecord();
                            }
                        } else {
                            //没有云视频录像
                            handleNoRecord();
                        }
                    } else {
                        handleQueryError(msg);
                    }
                }
            };

            showProgressDialog(R.layout.play_module_common_progressdialog_layout);
            setProgressDialogCancelable(true);
            // Fields of PageQuery are reused for this request: category holds the device id,
            // offset holds the channel index parsed from the child id, cursor holds the event type
            // description, and last sync time holds the message's record id.
            PageQuery pageQuery = new PageQuery();
            pageQuery.setCategory(alarmMessageInfo.getDeviceId());
            pageQuery.setOffset(Integer.valueOf(alarmMessageInfo.getChildId()));
            pageQuery.setCursor(RecordInfo.RecordEventType.CloudVideoMsg.getDescription());
            pageQuery.setRegion(alarmMessageInfo.getRegion());
            pageQuery.setLastSyncTime(alarmMessageInfo.getRecordId());
            ProviderFactory.getRecordProvider().queryVideoMessage(pageQuery, queryCallback);
        } else if (alarmMessageInfo != null) {
                    // Event search path: a pending query is cancelled and a cancellable progress
                    // dialog is shown before the new handler is created.
                    if (queryCallback != null) {
                        queryCallback.cancle();
                        queryCallback = null;
                    }
                    showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                    setProgressDialogCancelable(true);

                    queryCallback = new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            cancleProgressDialog();
                            // Result codes 1 and 3 both carry a record list, 4 is ignored without
                            // any UI change, and every other code goes to handleQueryError.
                            switch (msg.what) {
                                case 1:
                                case 3:
                                    Logger2.debug(logTag, "HMC_BATCH_MIDDLE_RESULT ");
                                    List<RecordInfo> recordInfos = (List<RecordInfo>) msg.obj;
                                    if (recordInfos != null && !recordInfos.isEmpty()) {
                                        // The record nearest the alarm time is used, and it takes
                                        // the message's channel index.
                                        RecordInfo betterRecordInfo = findClosestRecord(recordInfos);
                                        if (betterRecordInfo != null) {
                                            betterRecordInfo.setChannelIndex(alarmMessageInfo.getChildId());
                                            String coverUrl = getCoverUrl(alarmMessageInfo);
                                            // When the message has no cover at all, the record
                                            // thumbnail becomes its only picture and the cover is
                                            // reloaded.
                                            if (TextUtils.isEmpty(coverUrl)) {
                                                ArrayList<String> pictureUrls = new ArrayList<String>();
                                                pictureUrls.add(betterRecordInfo.getBackgroudThumbUrl());
                                                alarmMessageInfo.setPicurlArray(pictureUrls);
                                                loadCoverPreview(alarmMessageInfo);
                                            }
                                            setCurrentRecord(betterRecordInfo);
                                            if (play) {
                                                playRecord();
                                            }
                                            // This break skips the handleNoRecord call that
                                            // follows for an empty list or when no record is
                                            // chosen.
                                            break;
                                        } else {
                                            handleNoRecord();
                                        }
                                    } else {
                                        handleNoRecord();
                                    }
                                    break;
                                case 4:
                                    break;
                                default:
                                    handleQueryError(msg);
                                    break;
                            }
                        }
                    };

                    // Human-type messages search only the CloudHeaderDetect events; all other
                    // types search every event type.
                    RecordInfo.RecordEventType queryScope = RecordInfo.RecordEventType.All;
                    if (TextUtils.equals(alarmMessageInfo.getAlarmMessageType(), UniAlarmMessageType.human.name())) {
                        queryScope = RecordInfo.RecordEventType.CloudHeaderDetect;
                    }
                    try {
                        // The search window runs from 30 seconds before to 60 seconds after the
                        // alarm, with at most 10 results. For example, an alarm at 1,000,000 ms
                        // searches 970,000 to 1,060,000 ms.
                        long start = alarmMessageInfo.getTime() - 30000L;
                        long end = alarmMessageInfo.getTime() + 60000L;
                        PageQuery pageQuery = new PageQuery();
                        pageQuery.setCategory(alarmMessageInfo.getDeviceId());
                        pageQuery.setOffset(Integer.valueOf(alarmMessageInfo.getChildId()));
                        pageQuery.setCursor(queryScope.getDescription());
                        pageQuery.setKeyword(alarmMessageInfo.getToken());
                        pageQuery.setStartTime(start);
                        pageQuery.setEndTime(end);
                        pageQuery.setTotal(10);
                        pageQuery.setPageSize(10);
                        UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(alarmMessageInfo.getDeviceId());

                        // For a cached device without the LocalStorage ability, the query's
                        // enabled flag is turned off.
                        if (deviceInfo != null && !deviceInfo.hasAbility("LocalStorage")) {
                            pageQuery.setEnabled(false);
                        }
                        ProviderFactory.getRecordProvider().queryRecordsByEvent(pageQuery, queryScope, queryCallback);
                    } catch (NumberFormatException e) {
                        cancleProgressDialog();
                        toast(R.string.play_module_message_query_video_failed);
                        e.printStackTrace();
                    } catch (BusinessException e) {
                        cancleProgressDialog();
                        toast(R.string.play_device_deleted);
                        e.printStackTrace();
                    }
        }
    }

    /**
     * Handles a failed query. It first clears the record and disables the controls, then checks
     * the channel and device. If either is gone, it shows the device-deleted toast. On the
     * event-search path it also pauses window 0 and marks hasNoRecord. It then either offers cloud
     * storage or shows a toast that matches msg.arg1.
     */
    private void handleQueryError(Message msg) {
        stopRecordTimer();
        Logger2.debug(logTag, "HMC_EXCEPTION errorCode " + msg.arg1);
        try {
            UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
            if (channelInfo == null) {
                toast(R.string.play_device_deleted);
                return;
            }
            UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(alarmMessageInfo.getDeviceId());
            if (deviceInfo == null) {
                toast(R.string.play_device_deleted);
                return;
            }
            if (getArguments() != null && !getArguments().containsKey("message_id")) {
                ((PlaybackController) playerController).pauseWindow(0);
                hasNoRecord = true;
            }
            // 如果没有存储卡，没有开通云存储并且没有使用过，提示开通云存储服务
            if (!getArguments().containsKey("message_id")
                    && !channelInfo.isShare()
                    && channelInfo.getSdcardStatus() == UniChannelInfo.SdcardStatus.Nocard
                    && deviceInfo.hasAbility("CloudStorage")
                    && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen
                    || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail)) {
                showOpenCloudDialog();
            } else {
                // Error codes 23029, 4 and 14700 show the no-record toast. 12 shows the network
                // toast, 11 the timeout toast and 3009 the offline toast. 3016 depends on login
                // state. 5 and all other codes show the query-failed toast.
                int origin = msg.arg1;
                if (origin == 23029
                        || origin == 4
                        || origin == 14700) {
                    toast(R.string.play_record_no_record);
                } else if (origin == 12) {
                    toast(R.string.mobile_common_bec_common_network_unusual);
                } else if (origin == 11) {
                    toast(R.string.mobile_common_bec_common_timeout);
                } else if (origin == 5) {
                    toast(R.string.play_module_message_query_video_failed);
                } else if (3009 == msg.arg1) {
                    toast(R.string.mobile_common_bec_device_offline);
                } else if (origin == 3016) {
                    if (!ProviderFactory.getAccountProvider().isLoggedIn()) {
                        //局域网，API接口查询设备返回设备已删除，实则不然
                        toast(R.string.play_module_message_query_video_failed);
                    } else {
                        //未绑定且登录后查云视频消息时，设备已删除
                        toast(R.string.play_device_deleted);
                    }
                } else {
                    toast(R.string.play_module_message_query_video_failed);
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            toast(R.string.play_device_deleted);
        }
    }

    private void handleNoRecord() {
        // On the video message path only a toast is shown. On the event-search path the window is
        // paused and hasNoRecord is set before the channel and device checks decide between the
        // no-authority toast, the cloud-storage prompt and the no-record toast.
        stopRecordTimer();

        if (getArguments() != null && getArguments().containsKey("message_id")) {
            toast(R.string.play_record_no_record);
            return;
        }
        ((PlaybackController) playerController).pauseWindow(0);
        hasNoRecord = true;

        try {
            UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
            UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(alarmMessageInfo.getDeviceId());
            if (channelInfo != null && deviceInfo != null) {
                // 没有本地录像权限，没有下载权限，没有云录像权限，提示无权限
                if (!hasRecordAuthority && !hasDownloadAuthority && !hasCloudAuthority) {
                    toast(R.string.common_no_authority);
                } else if (!getArguments().containsKey("message_id")
                        // 如果没有存储卡，没有开通云存储并且没有使用过，提示开通云存储服务
                        && !channelInfo.isShare()
                        && channelInfo.getSdcardStatus() == UniChannelInfo.SdcardStatus.Nocard
                        && deviceInfo.hasAbility("CloudStorage")
                        && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen
                        || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail)) {
                    showOpenCloudDialog();
                } else {
                    toast(R.string.play_record_no_record);
                }
            } else {
                toast(R.string.play_device_deleted);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            toast(R.string.play_device_deleted);
        }

    }

    /**
     * The speed control in the portrait toolbar and the landscape speed icon are always shown or
     * hidden together.
     */
    private void setSpeedButtonVisible(boolean visible) {
        verticalToolBar.setSpeedControlVisible(visible);
        landscapeIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the current record, so the next play click runs a new query through onPlayClick. It
     * also disables all action icons and the download bar, hides both toolbars, resets their times
     * and progress touch, and mutes audio in portrait.
     */
    private void stopRecordTimer() {
        if (recordInfo != null) {
            recordInfo = null;
        }
        setSpeedButtonVisible(false);
        iconFirst.setEnabled(false);
        iconSecond.setEnabled(false);
        downloadProgressBar.setEnabled(false);
        downloadProgressBar.setAlpha(0.3f);
        iconThird.setEnabled(false);
        verticalToolBar.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
        verticalToolBar.resetTimeText();
        horizontalToolBar.resetTimeText();
        verticalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);
        ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), fullscreen ? false : true);
    }

    /**
     * Needs an attached activity. Any visible earlier prompt is closed first. The cancel button
     * has no listener, and the open button calls openCloudStorageService.
     */
    private void showOpenCloudDialog() {
        if (getActivity() == null) {
            return;
        }
        dismissCloudDialog();
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.common_hint);
        builder.setMessage(R.string.play_record_is_open_cloud_while_not_store_record);
        builder.setLeftButton(R.string.common_cancel, null);
        builder.setRightButton(R.string.play_module_storage_strategy_open_service, new LCAlertDialog.ButtonClickListener() {

            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                openCloudStorageService();
            }
        });
        alertDialog = builder.build();
        alertDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Opens the app's cloud storage screen with the channel uuid, device code, channel index and
     * request code 10086 in the bundle. A missing channel or a failed lookup shows the
     * device-deleted toast instead.
     */
    private void openCloudStorageService() {
        if (alarmMessageInfo == null) {
            return;
        }
        String deviceId = alarmMessageInfo.getDeviceId();
        String channelId = alarmMessageInfo.getChildId();
        try {
            UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(deviceId, channelId);
            if (channelInfo == null) {
                toast(R.string.play_device_deleted);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
            bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
            bundle.putInt("CHANNEL_INDEX", channelInfo.getIndex());
            bundle.putInt("request_code", 10086);
            ProviderFactory.getAPPProvider().openCloudStorage(getActivity(), bundle);
        } catch (BusinessException e) {
            e.printStackTrace();
            toast(R.string.play_device_deleted);
        }
    }

    /**
     * Only a visible dialog is closed, using dismissAllowingStateLoss so it also works after state
     * is saved; the reference is cleared only in that case.
     */
    private void dismissCloudDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // The pending query is cancelled so its handler does nothing after destroy; the handler
        // also checks isFragmentActive on its own.
        if (queryCallback != null){
            queryCallback.cancle();
            queryCallback = null;
        }
        dismissCloudDialog();
        super.onDestroy();
    }

    /**
     * Makes recordFile current and starts playing it. A null record is ignored and the previous
     * one kept. Both toolbars are reset to the record's range, and durationSeconds is derived from
     * it, for example 60 for a one-minute record. Public cloud records enable speed and download
     * and go to presenter.playRecord; other types disable them and go to playRecordFile.
     */
    void setCurrentRecord(RecordInfo recordFile) {
        if (recordFile == null) {
            return;
        }

        if (iconFirst.isEnabled()) {
            iconFirst.setEnabled(false);
        }
        recordInfo = recordFile;
        verticalToolBar.resetProgressBar();
        horizontalToolBar.resetProgressBar();
        verticalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        verticalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        horizontalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
        horizontalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
        durationSeconds = ((int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000L));
        if (recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
            setSpeedButtonVisible(true);
            iconThird.setEnabled(true);
            downloadProgressBar.setEnabled(true);
            downloadProgressBar.setAlpha(1f);
            ((RecordPlayPresenter) getPresenter()).playRecord(videoView, recordInfo);
        } else {
            setSpeedButtonVisible(false);
            iconThird.setEnabled(false);
            downloadProgressBar.setEnabled(false);
            downloadProgressBar.setAlpha(0.3f);
            ((RecordPlayPresenter) getPresenter()).playRecordFile(videoView, recordInfo);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Besides the base handling, the right title button logs a statistics event and deletes
        // the record.
        super.onCommonTitleClick(id);
        if (id == CommonTitle.ID_RIGHT) {
            ProviderFactory.getStatisticsProvider().onEvent("B07_message_delete_alarm_message_detail", "B07_message_delete_alarm_message_detail");
            deleteRecord();
        }
    }

    /**
     * Returns the record that contains the alarm time, meaning start is at or before it and end is
     * after it. If several contain it, the first in list order wins. If none contains it, the
     * record whose start or end lies nearest the alarm time is returned. Because ties use <=, the
     * later record wins a tie. For example, with alarm 100, ranges [0,50) and [120,200) are 50 and
     * 20 away, so the second one is chosen. An empty or null list returns null.
     */
    private RecordInfo findClosestRecord(List<RecordInfo> recordItems) {
        RecordInfo closestInfo = null;
        List<RecordInfo> exactRecordInfo = new ArrayList<>();
        if (recordItems != null && !recordItems.isEmpty()) {
            closestInfo = recordItems.get(0);
            long queriedTime = alarmMessageInfo.getTime();
            double minTimeDistance = Math.min(Math.abs(closestInfo.getStartTime() - queriedTime), Math.abs(queriedTime - closestInfo.getEndTime()));
            for (int i = 0; i < recordItems.size(); i++) {
                RecordInfo recordInfo = recordItems.get(i);
                long startTime = recordInfo.getStartTime();
                long endTime = recordInfo.getEndTime();
                if (queriedTime >= startTime && queriedTime < endTime) {
                    exactRecordInfo.add(recordInfo);
                } else {
                    long timeDistance = Math.min(Math.abs(startTime - queriedTime), Math.abs(queriedTime - endTime));
                    if (timeDistance <= minTimeDistance) {
                        minTimeDistance = timeDistance;
                        closestInfo = recordInfo;
                    }
                }
            }
            if (!exactRecordInfo.isEmpty()) {
                //最精确的选一个
                closestInfo = exactRecordInfo.get(0);
            }
        }
        return closestInfo;
    }

    public void queryRecordByDevice() {
        // The download uses the message's device id; nothing happens without a message.
        if (alarmMessageInfo != null) {
            downloadRecord(alarmMessageInfo.getDeviceId());
        }
    }

    @Override
    protected void toggleVideoRecord() {
        // Logs a statistics event before the base class toggles local recording.
        ProviderFactory.getStatisticsProvider().onEvent("C04_playBack_record", "C04_playBack_record");
        super.toggleVideoRecord();
    }

    @Override
    protected void takeSnapshot() {
        // Logs a statistics event before the base class takes the snapshot.
        ProviderFactory.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.takeSnapshot();
    }

    /**
     * Local recording is stopped after a speed change. Pause is allowed while playing or paused at
     * speed 1. Recording and the second icon need active playback at speed 1.
     */
    @Override
    public void onSpeedChanged(int winID) {
        super.onSpeedChanged(winID);
        // Example: at speed 2 while playing, both pause and fastForward are false, so play, the
        // second icon and recording are all disabled until speed returns to 1.
        int speed = videoView.getPlaySpeed(winID);
        setPlaySpeed(speed);
        if (videoView.isRecording(winID)) {
            videoView.stopRecord(winID);
        }
        PlayState windowState = videoView.getPlayState(winID);
        boolean pause = (windowState == PlayState.PLAYING || windowState == PlayState.PAUSE) && speed == 1;
        boolean fastForward = windowState == PlayState.PLAYING && speed == 1;
        verticalToolBar.setPlayEnabled(pause);
        horizontalToolBar.setPlayEnabled(pause);
        iconSecond.setEnabled(fastForward);
        horizontalToolBar.setRecordEnabled(fastForward);
    }

    private void setPlaySpeed(int speed) {
        // The landscape icon uses the speed value directly as its image level.
        verticalToolBar.setPlaySpeed(speed);
        landscapeIcon.setImageLevel(speed);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the landscape speed icon is handled here; every other click goes to the base class.
        if (id == R.id.iv_landscape_speed_change) {
            toggleSpeed();
        }
    }

    /**
     * Moves the selected window to the next value from PlayUtils.nextStreamType, but only when a
     * camera exists in that window. onSpeedChanged then updates the icons.
     */
    private void toggleSpeed() {
        int selectedWinID = videoView.getSelectedWinID();
        if (videoView.isCameraExist(selectedWinID)) {
            int currentSpeed = videoView.getPlaySpeed(selectedWinID);
            videoView.setPlaySpeed(selectedWinID, PlayUtils.nextStreamType(currentSpeed));
        }
    }

    @Override
    protected void initExtraViews(View rootView) {
        super.initExtraViews(rootView);
        // The landscape speed icon is found here and routed to onClick, which calls toggleSpeed.
        landscapeIcon = (ImageView) rootView.findViewById(R.id.iv_landscape_speed_change);
        landscapeIcon.setOnClickListener(this);
    }

    /**
     * Only cloud sources refresh the speed icon after a window is selected.
     */
    @Override
    public void onWindowSelected(int windowNum, float startScaleParameter, float endScaleParameter) {
        super.onWindowSelected(windowNum, startScaleParameter, endScaleParameter);
        // Device file sources and empty windows keep the speed icon as it is.
        PlayerSource src = videoView.getPlayerSource(windowNum);
        if (src == null || !(src instanceof RecordInfo2)) {
            return;
        }
        setPlaySpeed(videoView.getPlaySpeed(windowNum));
    }

    /**
     * Opens the full-screen cover popup for the current message. Orientation tracking stops while
     * the popup is open and restarts in its dismiss callback. When the popup shows, a playing
     * window is paused, a paused one is left alone and any other state is stopped. On dismiss with
     * a selection, the window resumes when it is paused or in any non-null state other than
     * FINISHED.
     */
    private void showCoverPreview() {
        if (alarmMessageInfo == null) {
            return;
        }
        Logger2.debug("coverpreview", "start show ");
        stopOrientationTracking();
        ProviderFactory.getStatisticsProvider().onEvent("B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");
        if (getActivity() == null) {
            return;
        }
        CoverPreviewPopupWindow coverPreviewWindow = new CoverPreviewPopupWindow(getActivity(), -1, -1, new CoverPreviewPopupWindow.PopupListener() {
            @Override
            public void onShown() {
                videoView.setBoolExtra(getCurrentWindowId(), "POPUP_WINDOW_SHOWN", true);
                PlayState playState = videoView.getPlayState(getCurrentWindowId());
                if (playState == PlayState.PAUSE) {
                    return;
                } else if (playState == PlayState.PLAYING) {
                    videoView.pause(getCurrentWindowId());
                } else {
                    videoView.stopAt(getCurrentWindowId());
                }
            }

            @Override
            public void onDismissed(boolean itemSelected) {
                videoView.setBoolExtra(getCurrentWindowId(), "POPUP_WINDOW_SHOWN", false);
                if (itemSelected) {
                    int currentWindow = videoView.getSelectedWinID();
                    PlayState playState = videoView.getPlayState(currentWindow);
                    if (playState == PlayState.PAUSE) {
                        resumePlayback(currentWindow);
                    } else if (playState != null && playState != PlayState.FINISHED) {
                        resumePlayback(currentWindow);
                    }
                }
                startOrientationTracking();
            }
        });
        coverPreviewWindow.setActivity(getActivity().getSupportFragmentManager(), getActivity());
        String deviceId = alarmMessageInfo.getDeviceId();
        // The popup decodes covers with the stored cloud password, or with the device id when no
        // password is stored.
        String sncode = ProviderFactory.getDeviceProvider().getCloudPassword(deviceId);
        if (TextUtils.isEmpty(sncode)) {
            sncode = deviceId;
        }
        coverPreviewWindow.setPassword(sncode);
        // With message switching, the popup gets the "ALARM_MESSAGE_LIST" argument and the current
        // message, or just the current message if there is no list. Without switching it shows
        // only the static cover URL.
        if (isMessageSwitchSupported) {
            if (getArguments() != null && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                ArrayList<UniAlarmMessageInfo> messageInfoList = (ArrayList<UniAlarmMessageInfo>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
                coverPreviewWindow.setMessages(messageInfoList, alarmMessageInfo);
            } else {
                coverPreviewWindow.setMessage(alarmMessageInfo);
            }
        } else {
            coverPreviewWindow.showCover(getCoverUrl(alarmMessageInfo), deviceId);
        }
        // The popup reports selection through onDismissed(UniAlarmMessageInfo, ...) and save
        // results through onSuccess and onFailure of this fragment.
        coverPreviewWindow.setDismissListener((CoverPreviewPopupWindow.PreviewDismissListener) this);
        coverPreviewWindow.setDownloadCallback((CoverPreviewPopupWindow.DownloadCallback) this);
        coverPreviewWindow.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        // The swipe guide appears only for message switching and only while the preference key is
        // false; the same key is passed to the guide dialog.
        if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown")) {
            if (isMessageSwitchSupported) {
                MediaPlayGuideTapDialog mediaPlayGuideTapDialog = new MediaPlayGuideTapDialog.Builder().gravity(Gravity.CENTER).topMargin(0).scaleType(ImageView.ScaleType.CENTER_CROP).
                        height(ViewGroup.LayoutParams.WRAP_CONTENT).width(ViewGroup.LayoutParams.WRAP_CONTENT).
                        imageRes(R.mipmap.play_module_guide_videotape_slide).guideKey("media_play_is_cover_preview_guide_shown")
                        .build();
                mediaPlayGuideTapDialog.show(getActivity().getSupportFragmentManager(), mediaPlayGuideTapDialog.getClass().getName());
            }
        }

        Logger2.debug("coverpreview", "end show ");
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed when no activity exists. A visible image alarm fragment handles back
        // first, and only otherwise does the base class.
        if (getActivity() == null) {
            return true;
        }
        BaseFragment visibleFragment = PlayUtils.findVisibleFragment(getActivity(), ImageAlarmFragment.class.getSimpleName());
        if (visibleFragment != null && visibleFragment.isVisible()) {
            ImageAlarmFragment alarmFragment = (ImageAlarmFragment) visibleFragment;
            return alarmFragment.onBackPressed();
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onToolBarClick(View v, int id) {
        // Toolbar id 6 toggles recording, 7 takes a snapshot, 9 queries or plays, and 13 changes
        // speed; the base class then also receives every id.
        switch (id) {
            case 6:
                toggleVideoRecord();
                break;
            case 7:
                takeSnapshot();
                break;
            case 9:
                // With no record yet, the query is started with autoplay; otherwise playRecord
                // rechecks authority before playing.
                if(recordInfo == null){
                    queryRecordForMessage(true);
                }else{
                    playRecord();
                }

                break;
            case 13:
                toggleSpeed();
                break;
            default:
                break;
        }
        super.onToolBarClick(v, id);
    }


    /**
     * Applies a seek when the finger is released. For a stopped, finished or stateless window, the
     * source's start is moved back and playback resumes. For a playing or paused window the player
     * seeks directly. The seek is refused when the device is missing, all authorities are false,
     * or no camera exists in the window.
     */
    @Override
    public void onSeekEnd(PlaybackControl control, int position) {
        if (!checkDeviceAuthority(alarmMessageInfo)) {
            return;
        }
        if (!hasDownloadAuthority && !hasRecordAuthority && !hasCloudAuthority) {
            toast(R.string.common_no_authority);
            return;
        }
        if (!videoView.isCameraExist(getCurrentWindowId())) {
            return;
        }
        int windowId = getCurrentWindowId();
        PlayState playState = videoView.getPlayState(windowId);
        String fileName = null;
        RecordFileInfo deviceRecord = null;
        RecordInfo2 cloudRecord = null;
        int offset = 0;
        PlayerSource source = videoView.getPlayerSource(windowId);
        if (source != null) {
            if (source instanceof RecordFileInfo) {
                deviceRecord = ((RecordFileInfo) source);
                fileName = deviceRecord.getFileName();
                offset = deviceRecord.getOffsetTime();
            } else if (source instanceof RecordInfo2) {
                cloudRecord = ((RecordInfo2) source);
            }
            // An empty file name means the source is located by absolute time rather than by an
            // offset into a file.
            boolean isLocalStorage = TextUtils.isEmpty(fileName);
            if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
                if (cloudRecord != null) {
                    // Seeking into the last 3 seconds of a stopped window moves the start back by
                    // 3. Cloud sources and file-named device sources subtract 3 from a seconds
                    // value. Absolute-time device sources subtract 3000 ms.
                    if (position >= (durationSeconds - 3)) {
                        cloudRecord.setPlayStartTime(cloudRecord.getPlayStartTime() - 3);
                    }
                } else if (deviceRecord != null && position >= (durationSeconds - 3)) {
                    if (isLocalStorage) {
                        deviceRecord.setStartTime(deviceRecord.getStartTime() - 3000L);
                    } else {
                        deviceRecord.setOffsetTime(deviceRecord.getOffsetTime() - 3);
                    }
                }
                resumePlayback(windowId);
            } else if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
                // Position 0 becomes 1, and any other position is kept out of the final 3 seconds;
                // file-named sources add their offset. For example, with duration 60, offset 5 and
                // position 59, the seek goes to 57 + 5 = 62.
                videoView.seek(getCurrentWindowId(), (position == 0 ? 1 : limitSeekPosition(position)) + (!isLocalStorage ? offset : 0));
            }
        }
    }

    /**
     * Refreshes the three authority flags from the cache and returns true when both the channel
     * and the device are found. When they are not, it still returns true if not logged in. A
     * logged-in user gets the device-deleted toast and false; a null message returns false
     * silently.
     */
    private boolean checkDeviceAuthority(UniAlarmMessageInfo info) {
        if (info == null) {
            return false;
        }
        UniChannelInfo channelInfo = null;
        UniDeviceInfo deviceInfo = null;
        try {
            channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(info.getDeviceId(), info.getChildId());
            deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(info.getDeviceId());
            hasRecordAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32);
            hasDownloadAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8);
            hasCloudAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64);

        } catch (BusinessException e) {
            e.printStackTrace();
        }
        if (channelInfo != null && deviceInfo != null) {
            return true;
        }
        if (!ProviderFactory.getAccountProvider().isLoggedIn()) {
            //局域网,查询返回设备不存在，但很可能此时也是不存在的设备
            return true;
        } else {
            toast(R.string.play_device_deleted);
        }
        return false;
    }

    /**
     * Example: with durationSeconds 60, position 58 becomes 57. With durationSeconds 2, any
     * position of -1 or more becomes max(0, -1) = 0.
     */
    private int limitSeekPosition(int position) {
        if (position >= (durationSeconds - 3)) {
            return Math.max(0, durationSeconds - 3);
        }
        return position;
    }

    /**
     * Stores the progress in the source so that a later resume starts there. Cloud sources take it
     * as play start time, and file-named device sources as an offset. Other device sources take an
     * absolute start: record start 1,000,000 ms and progress 5 give 1,005,000. Without a record
     * they take progress * 1000.
     */
    @Override
    public void onProgressUpdated(PlaybackControl control, int progress) {
        PlayerSource source = videoView.getPlayerSource(getCurrentWindowId());
        if (source == null) {
            return;
        }
        if (source instanceof RecordInfo2) {
            ((RecordInfo2) source).setPlayStartTime(progress);
        } else if (source instanceof RecordFileInfo) {
            RecordFileInfo deviceRecord = ((RecordFileInfo) source);
            String fileName = deviceRecord.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                deviceRecord.setOffsetTime(progress);
            } else {
                if (recordInfo != null) {
                    deviceRecord.setStartTime(recordInfo.getStartTime() + progress * 1000);
                } else {
                    deviceRecord.setStartTime((long) (progress * 1000));
                }
            }
        }
    }

    /**
     * Handles the message chosen when the cover popup closes. A different message, or a window
     * that is neither paused nor stopped, resumes window 0 and reloads the cover. For the same
     * message, the entered password is applied, and if a record already exists nothing more
     * happens. Otherwise the chosen message becomes current and a new query runs without autoplay.
     */
    @Override
    public void onDismissed(UniAlarmMessageInfo info, boolean encryptChecked, String deviceSnCode) {
        Logger2.debug(logTag, "onMessageInfoSelected");
        if (info == null) {
            return;
        }
        int winID = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(winID);
        if (!info.equals(alarmMessageInfo) || (playState != PlayState.PAUSE && playState != PlayState.STOPPED)) {
            ((PlaybackController) playerController).resumeWindow(0);
            loadCoverPreview(info);
        }
        if (info.equals(alarmMessageInfo)) {
            isLoadingFailed(deviceSnCode);
            if (recordInfo != null) {
                return;
            }
        }
        hasNoRecord = false;
        alarmMessageInfo = info;
        titleView.setText(alarmMessageInfo.getName());
        getTitle().setTitleTextCenter(alarmMessageInfo.getName());
        queryRecordForMessage(false);
    }

    /**
     * The popup's password is applied to the player only when a record exists and a camera is
     * present. The source must be a cloud source, and the password must equal the cloud password
     * stored for the record's device. The window is then marked playable.
     */
    private void isLoadingFailed(String deviceSnCode) {
        PlayerSource source = videoView.getPlayerSource(getCurrentWindowId());
        if (hasRecord() && !TextUtils.isEmpty(deviceSnCode) && videoView.isCameraExist(getCurrentWindowId()) && source != null && source instanceof RecordInfo2
                && deviceSnCode.equals(ProviderFactory.getDeviceProvider().getCloudPassword(recordInfo.getDeviceSnCode()))) {
            videoView.setEncryptPassword(getCurrentWindowId(), deviceSnCode);
            videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.CAN_PLAY", true);
        }
    }

    @Override
    protected void updatePlayerControls() {
        // After the base layout work, the cover is reloaded and audio is muted in portrait.
        loadCoverPreview(alarmMessageInfo);
        //根据是否竖屏更新声音播放状态
        ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), fullscreen ? false : true);
    }

    /**
     * Shows the message cover on the current window. An empty URL or an unknown device falls back
     * to the default cover with the panel hidden. A device platform below 2 with an encrypt-mode-1
     * record and no stored cloud password shows the default cover plus the lock button. Otherwise
     * the image is decoded with the stored password, or with the device id when none is stored.
     */
    private void loadCoverPreview(final UniAlarmMessageInfo messageInfo) {
        Logger2.debug(logTag, "showCoverPreviewByPassword");
        if (messageInfo == null) {
            return;
        }
        // 播放窗口
        int winID = getCurrentWindowId();
        // 设置封面
        final String coverUrl = getCoverUrl(messageInfo);
        if (TextUtils.isEmpty(coverUrl)) {
            playerController.setCoverResource(winID, R.drawable.play_module_common_defaultcover_big);
            playerController.hideCoverPanel(winID);
            return;
        }
        String deviceId = messageInfo.getDeviceId();
        String sncode = ProviderFactory.getDeviceProvider().getCloudPassword(deviceId);

        if (deviceInfo == null) {
            playerController.setCoverResource(winID, R.drawable.play_module_common_defaultcover_big);
            playerController.hideCoverPanel(winID);
            return;
        }
        boolean isDevicePlatformDM = deviceInfo.getDevPlatform() < 2;

        boolean localStoragePasswordNotFound = recordInfo != null && recordInfo.getEncryptMode() == 1 && TextUtils.isEmpty(sncode);
        if (isDevicePlatformDM && localStoragePasswordNotFound) {
            playerController.setCoverResource(winID, R.drawable.play_module_common_defaultcover_big);
            playerController.showLockButton(winID);
        } else {
            String deviceSnCode = sncode;
            if (TextUtils.isEmpty(sncode))
                deviceSnCode = deviceId;
            playerController.loadCoverImage(winID, coverUrl, imageLoadingListener, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(deviceSnCode), deviceId, new FileImageDecoderImpl.Callback() {
                @Override
                public void onSuccess(String secret) {
                    // loadingResults records per URL whether decoding failed, with false on
                    // success here and true in onError below.
                    loadingResults.put(coverUrl, false);
                    Logger2.debug(logTag, "onSuccess");
                    if (getActivity() == null) {
                        return;
                    }
                }

                @Override
                public void onError(int errorCode) {
                    loadingResults.put(coverUrl, true);
                    Logger2.debug(logTag, "onError" + errorCode);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After a decode error, the play state is refreshed unless the
                                // failed message is still current and has no record, so an empty
                                // window is not given a lock button.
                                if (!messageInfo.equals(alarmMessageInfo) || !hasNoRecord) {
                                    refreshPlayState();
                                }
                            }
                        });
                    }
                }
            }));
        }
    }

    /**
     * While the current window is playing or paused, the cover panel is shown and hidden again;
     * otherwise the lock button is shown so the user can enter a password.
     */
    private void refreshPlayState() {
        final int window = getCurrentWindowId();
        PlayState playState = videoView.getPlayState(window);
        if (videoView.isCameraExist(window) && (playState == PlayState.PAUSE || playState == PlayState.PLAYING)) {
            playerController.showCoverPanel(window);
            playerController.hideCoverPanel(window);
        } else {
            playerController.showLockButton(window);
        }
    }

    @Override
    public void onSuccess() {
        toast(R.string.common_saved_to_my_file);
    }

    @Override
    public void onFailure() {
        toast(R.string.mobile_common_bec_common_timeout);
    }

    @Override
    public void onThumbClick(int winID) {
        // Thumbnail id 101 passes true and 100 passes false to setMessagePushEnabled; all other
        // ids are ignored.
        if (101 == winID) {
            setMessagePushEnabled(true);
        } else if (100 == winID) {
            setMessagePushEnabled(false);
        }
    }

    private void setMessagePushEnabled(boolean enabled) {
        // The flag goes straight to the app provider's openLocalFiles.
        ProviderFactory.getAPPProvider().openLocalFiles(enabled);
    }

    @Override
    public void onCheckPreviewClick(int winID) {
        Logger2.debug(logTag, "onCheckPreview");
        if (alarmMessageInfo == null) {
            return;
        }
        UniChannelInfo channelInfo = null;
        try {
            channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
            if (channelInfo != null) {
                ProviderFactory.getAPPProvider().goPreview(getActivity(), channelInfo.getDeviceSnCode(), channelInfo.getUuid());
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        if (channelInfo == null) {
            toast(R.string.play_device_deleted);
        }
    }

    /**
     * Checks device presence and the three authorities before reaching onPlayClick, which queries
     * again if the record was cleared.
     */
    void playRecord() {
        if (!checkDeviceAuthority(alarmMessageInfo)) {
            return;
        }
        if (!hasDownloadAuthority && !hasRecordAuthority && !hasCloudAuthority) {
            toast(R.string.common_no_authority);
            return;
        }
        onPlayClick(getCurrentWindowId());
    }

    @Override
    protected String getSubtitle() {
        String subTitle = "";
        if (alarmMessageInfo != null) {
            List<String> pictureArray = alarmMessageInfo.getPicurlArray();
            if (pictureArray != null) {
                if (pictureArray.isEmpty()) {
                    subTitle = alarmMessageInfo.getThumbUrl();
                } else {
                    subTitle = pictureArray.get(0);
                }
            }
        }
        if (TextUtils.isEmpty(subTitle) && recordInfo != null) {
            subTitle = recordInfo.getBackgroudThumbUrl();
        }
        return subTitle;
    }


    /**
     * Receives the password typed in the encrypt dialog as tag and acts according to state. State
     * 101 checks the password by decoding the cover. 104 starts a download, and 261 verifies the
     * RTSP password with the device. Other states apart from 102 and 260 do nothing further. 102
     * and 260 set the password and play directly. A null message only closes the dialog.
     */
    @Override
    public void onTagClick(final int windowId, final String tag) {
        super.onTagClick(windowId, tag);
        if (alarmMessageInfo == null) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
            return;
        }
        if (state == 101) {
            ProviderFactory.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
            final String coverUrl = getSubtitle();
            final int currentWindowId = getCurrentWindowId();
            // Without a cover URL the password cannot be checked, so the dialog is closed and the
            // cover panel is toggled.
            if (TextUtils.isEmpty(coverUrl)) {
                VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                if (dialog != null && dialog.isVisible()) {
                    dialog.hideKeyboard();
                    dialog.showErrorTip();
                    dialog.dismiss();
                }
                playerController.showCoverPanel(currentWindowId);
                playerController.hideCoverPanel(currentWindowId);
            } else {
                playerController.loadCoverImage(currentWindowId, coverUrl, imageLoadingListener, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(tag), alarmMessageInfo.getDeviceId(), new FileImageDecoderImpl.Callback() {
                    @Override
                    public void onSuccess(String secret) {
                        loadingResults.put(coverUrl, false);
                        Logger2.debug(logTag, "confirm---->onSuccess");
                        String deviceSnCode = alarmMessageInfo.getDeviceId();
                        // A decoded secret equal to the device id means the default key was used,
                        // so nothing is saved. Otherwise the secret is saved as the cloud password
                        // on platforms 2 and above, given to the player for public cloud records,
                        // and the window is marked playable.
                        if (!secret.equals(deviceSnCode)) {
                            if (deviceInfo != null && deviceInfo.getDevPlatform() >= 2) {
                                ProviderFactory.getDeviceProvider().saveCloudPassword(deviceSnCode, secret);
                            }
                            if (recordInfo != null && recordInfo.getType() == RecordInfo.RecordType.PublicCloud) {
                                videoView.setEncryptPassword(getCurrentWindowId(), secret);
                            }
                            videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.CAN_PLAY", true);
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        // The callback may run off the main thread, so the dialog close and the
                        // resume run on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.debug(logTag, "confirm---->onSuccess--->runOnUiThread");
                                playerController.showCoverPanel(currentWindowId);
                                playerController.hideCoverPanel(currentWindowId);
                                VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                                if (dialog != null && dialog.isVisible()) {
                                    dialog.hideKeyboard();
                                    dialog.showErrorTip();
                                    dialog.dismiss();
                                }
                                resumePlayback(getCurrentWindowId());
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                        loadingResults.put(coverUrl, true);
                        Logger2.debug(logTag, "confirm---->onError");
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A wrong password shows the error tip in the dialog and then
                                    // the lock or cover state again.
                                    PlayUtils.showPasswordErrorTip(getActivity(), windowId, false);
                                    refreshPlayState();
                                }
                            });
                        }
                    }
                }));
            }
        } else if (state != 102 && state != 260 && state != 260) {
            if (state == 104) {
                if (recordInfo != null) {
                    downloadRecordIfAllowed(recordInfo.getDeviceSnCode(), tag);
                }
            } else if (state == 261) {
                ProviderFactory.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
                final VideoView player = videoView;
                final UniDeviceInfo deviceInfo = this.deviceInfo;
                final String deviceSncode = alarmMessageInfo.getDeviceId();
                final UniChannelInfo channel = this.channel;
                // RTSP verification runs only when the window's auth-failed flag is set. The typed
                // password is encrypted with the device id and checked with the device's stored
                // username, or an empty one when the device is not cached. On success the flag is
                // cleared, the plain password is given to the player, playback starts and the
                // encrypted form is stored. Failure or code 3036 shows the error tip, and any
                // other code shows its message in the dialog.
                if (player.getBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
                    final String newPassword = CryptoUtils.encryptWithKey(tag, deviceSncode);
                    DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(deviceSncode);
                    final String userName = dhDevice == null ? "" : dhDevice.getDeviceUsername();
                    ProviderFactory.getDeviceProvider().verifyDevicePassword(deviceSncode, userName, newPassword, new BusinessHandler() {

                        @Override
                        public void handleBusiness(Message msg) {
                            if (!isFragmentActive()) {
                                return;
                            }
                            if (msg.what == 1) {
                                boolean authSuccess = (Boolean) msg.obj;
                                if (authSuccess) {
                                    player.setBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED", false);
                                    player.setRtspAuthPassword(windowId, tag);
                                    videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
                                    videoView.play(windowId);
                                    ProviderFactory.getDHDeviceCacheProvider().setDevicePassword(deviceSncode, newPassword);
                                } else {
                                    PlayUtils.showPasswordErrorTip(getActivity(), windowId, true);
                                }
                            } else if (msg.arg1 == 3036) {
                                PlayUtils.showPasswordErrorTip(getActivity(), windowId, true);
                            } else {
                                updateEncryptInputDialog(windowId, ErrorMessages.getMessage(msg.arg1), true);
                            }
                        }
                    });
                }
            }
        } else {
            // States 102 and 260 give the typed password directly to the player and start playback
            // without checking it.
            videoView.setEncryptPassword(getCurrentWindowId(), tag);
            videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.CAN_PLAY", true);
            videoView.play(getCurrentWindowId());
        }
    }

    @Override
    public void onLockClick(int winID) {
        // Sets state 101 before the permission check, so a password reaching onTagClick takes the
        // cover-decode branch.
        state = 101;
        checkPlayPermission(winID, false);
    }

    @Override
    public void onAuthRetryClick(int windowId) {
        // Sets state 261 and opens the password dialog for that window, so the entered password
        // goes through RTSP verification in onTagClick.
        state = 261;
        showEncryptInputDialog(this, windowId, true, 0);
    }

    @Override
    public void onPlayerTime(int winID, long time) {
        // Both toolbars show the player's current time.
        verticalToolBar.setCurrentTime(time);
        horizontalToolBar.setCurrentTime(time);
    }

    @Override
    public void onPlayerStopped(int winID) {
        // Events from other windows are ignored. For the current window, every play, record,
        // snapshot and sound control is disabled, and audio is muted in portrait.
        if (winID == getCurrentWindowId()) {
            iconSecond.setEnabled(false);
            iconFirst.setEnabled(false);
            verticalToolBar.setPlayEnabled(false);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
            horizontalToolBar.setRecordEnabled(false);
            horizontalToolBar.setPictureEnabled(false);
            horizontalToolBar.setPlayEnabled(false);
            horizontalToolBar.setRecordProgressBarTouchable(false);
            ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), !fullscreen);
        }
    }

    @Override
    public void onSeekFailed(int winID) {
        // A failed seek leaves the controls in the same state as a stopped player.
        onPlayerStopped(winID);
    }

    /**
     * authFailed true means RTSP authentication failed. false means a wrong video key: the cover
     * is reloaded and the source password cleared. Either way the window becomes unplayable with
     * the matching error flag, and the error tip shows only when the open dialog belongs to this
     * window.
     */
    @Override
    public void onAuthFailed(int winID, boolean authFailed) {
        if (!authFailed) {
            playerController.hideCoverPanel(winID);
            loadCoverPreview(alarmMessageInfo);
        }
        PlayerSource source = videoView.getPlayerSource(winID);
        if (!authFailed) {
            ((Encryptable) source).setPassword("");
        }
        videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
        videoView.setBoolExtra(winID, "lc.player.property.RTSP_AUTH_FAILED", authFailed);
        videoView.setBoolExtra(winID, "lc.player.property.VIDEO_KEY_ERROR", !authFailed);
        VideoEncryptInputDialog dialog = getEncryptInputDialog();
        if (dialog != null && isEncryptionEnabled() && winID == dialog.getWindowId()) {
            PlayUtils.showPasswordErrorTip(getActivity(), winID, authFailed);
        }
        ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), !fullscreen);
    }

    @Override
    public void onPlayerBegin(int winID) {
        super.onPlayerBegin(winID);
        // Once playback starts, cloud sources have their speed applied again, and their play and
        // record controls are enabled only at speed 1. A password that differs from the device
        // code has worked, so it is saved as a cloud or device password. Audio is unmuted and the
        // dialog is closed.
        if (hasRecord()) {
            String deviceSnCode = recordInfo.getDeviceSnCode();
            PlayerSource source = videoView.getPlayerSource(winID);
            if (source != null) {
                boolean isCloudRecord = source instanceof RecordInfo2;
                boolean isDeviceRecord = source instanceof RecordFileInfo;
                if (isCloudRecord) {
                    int speed = videoView.getPlaySpeed(winID);
                    boolean normalSpeed = speed == 1;
                    videoView.setPlaySpeed(winID, speed);
                    verticalToolBar.setPlayEnabled(normalSpeed);
                    iconSecond.setEnabled(normalSpeed);
                    horizontalToolBar.setPlayEnabled(normalSpeed);
                    horizontalToolBar.setRecordEnabled(normalSpeed);
                }
                String password = ((Encryptable) source).getPassword();
                if (!deviceSnCode.equals(password)) {
                    if (isCloudRecord) {
                        ProviderFactory.getDeviceProvider().saveCloudPassword(deviceSnCode, password);
                    } else if (isDeviceRecord) {
                        ProviderFactory.getDeviceProvider().saveDevicePassword(deviceSnCode, password);
                    }
                }
            }
            ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), false);
            PlayUtils.dismissEncryptInputDialog(getActivity());
        }
    }

    @Override
    protected void updateLayoutForOrientation(Configuration configuration) {
        super.updateLayoutForOrientation(configuration);
        // Mute follows orientation only when the window has no state or is paused; during playback
        // the mute state is left as it is.
        PlayState playState = videoView.getPlayState(videoView.getSelectedWinID());
        if (playState == null || playState == PlayState.PAUSE) {
            ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPlayerLoading(int winID) {
        // While the current window loads, local recording is stopped and play, record and snapshot
        // controls are disabled. The progress bar stays touchable and audio is unmuted.
        if (winID == getCurrentWindowId()) {
            if (videoView.isRecording(winID)) {
                videoView.stopRecord(winID);
            }
            verticalToolBar.setPlayEnabled(false);
            verticalToolBar.setRecordProgressBarTouchable(true);
            iconFirst.setEnabled(false);
            iconSecond.setEnabled(false);
            horizontalToolBar.setPlayEnabled(false);
            horizontalToolBar.setRecordProgressBarTouchable(true);
            ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), false);
        }
    }

    @Override
    public void onPauseOrResume(int winID) {
        ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), !fullscreen && PlayState.PAUSE == videoView.getPlayState(winID));
        super.onPauseOrResume(winID);
    }

    @Override
    public void onPlayerFinished(int winID) {
        // Rewinds the finished source so the next play starts from the beginning. Cloud sources
        // reset their play start time to 0. Device sources go back to the record start, or 0
        // without a record, with offset 0. Audio is unmuted and both progress bars are reset.
        if (winID == getCurrentWindowId()) {
            super.onPlayerFinished(winID);
            PlayerSource source = videoView.getPlayerSource(getCurrentWindowId());
            if (source != null) {
                if (source instanceof RecordInfo2) {
                    ((RecordInfo2) source).setPlayStartTime(0);
                } else if (source instanceof RecordFileInfo) {
                    RecordFileInfo deviceRecord = (RecordFileInfo) source;
                    if (recordInfo != null) {
                        deviceRecord.setStartTime(recordInfo.getStartTime());
                    } else {
                        deviceRecord.setStartTime(0L);
                    }
                    deviceRecord.setOffsetTime(0);
                }
            }
            ((PlaybackController2) playerController).setAudioMuted(getCurrentWindowId(), false);
            verticalToolBar.resetProgressBar();
            horizontalToolBar.resetProgressBar();
        }
    }

    @Override
    public void onPlayerError(int winID, String tag, int requestCode) {
        // Only the password dialog of the current window is closed on error.
        if (winID == getCurrentWindowId()) {
            PlayUtils.dismissEncryptInputDialog(getActivity(), winID);
        }
    }

    @Override
    public void onSoundChanged(int winID) {
        if (winID == getCurrentWindowId()) {
            // Both toolbars show 1 when the window's sound is open and 0 otherwise.
            verticalToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
            horizontalToolBar.setSound(videoView.isSoundOpened(winID) ? 1 : 0);
        }
    }

    /**
     * Carries download callbacks for one task back to this fragment. Each callback first updates
     * the task's state: 1 when finished, 3 when deleted, 0 when started or progressing. UI work is
     * posted with runOnUiThread and skipped when no activity is attached.
     */
    class DownloadListener implements DownloadCallback2 {
        private DownloadTask downloadItem;

        public DownloadListener(DownloadTask downloadItem) {
            this.downloadItem = downloadItem;
        }

        @Override
        public void onFinished() {
            // The state is set on the callback thread, so updateDownloadProgress and other readers
            // see the finished task even if the activity is gone.
            downloadItem.setState(1);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setDownloadedState();
                    }
                });
            }
        }

        @Override
        public void onDeleted() {
            Logger2.debug(logTag, "onDownloadFail");
            downloadItem.setState(3);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A retry count of 11, stored by onFailed for error code 11, turns the
                        // deleted task into a password error instead of a plain failure.
                        if (downloadItem.getRetryCount() == 11) {
                            downloadProgressBar.setPasswordErrorState();
                        } else {
                            downloadProgressBar.setDownloadFailedState();
                        }
                    }
                });
            }
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onProgress(final long finishedSize, final long totalSize, int downloadSpeed) {
            Logger2.debug(logTag, "onDownloadProgress finishedSize = " + finishedSize + " totalSize = " + totalSize);
            // The state is checked on the callback thread and again on the UI thread, because
            // onDeleted or onFinished may change it before the posted work runs.
            final int state = downloadItem.getState();
            if (state == 2 || state == 0) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int currentState = downloadItem.getState();
                            if (currentState == 2 || currentState == 0) {
                                downloadItem.setState(0);
                                // Progress is the downloaded fraction, for example 25 of 100 bytes
                                // gives 0.25.
                                float progress = (float) ((double) finishedSize / totalSize);
                                downloadItem.setProgress(progress);
                                downloadProgressBar.updateProgress(finishedSize, progress);
                                downloadProgressBar.showDownloadingText();
                                // Above 10% progress during a password-protected download (state
                                // 104), the open password dialog is closed and the download-list
                                // toast is shown.
                                if (progress > 0.1 && MediaAlarmMessagePlaybackFragment.this.state == 104) {
                                    VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                                    if (dialog != null && dialog.isVisible()) {
                                        dialog.hideKeyboard();
                                        dialog.showErrorTip();
                                        dialog.dismiss();
                                        toast(R.string.common_download_start_check_in_download_list);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onStarted() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadItem.setState(0);
                        VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                        // The toast is shown only when no password dialog is visible; with a
                        // dialog open, onProgress shows it after closing the dialog.
                        if (dialog == null || !dialog.isVisible()) {
                            toast(R.string.common_download_start_check_in_download_list);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed(final int errorCode) {
            Logger2.debug(logTag, "onDownloadError errorCode = " + errorCode);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = ProviderFactory.getAPPProvider().getContext();
                        // Error 5001 shows its message as a toast. Error 11 is stored as the retry
                        // count, which makes the bar show a password error, and during a password
                        // download the visible dialog shows the short password error.
                        if (errorCode == 5001) {
                            Toast.makeText(context, ErrorMessages.getMessage(errorCode, context), Toast.LENGTH_SHORT).show();
                        } else if (errorCode == 11) {
                            downloadItem.setRetryCount(errorCode);
                            VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                            if (state == 104 && dialog != null && dialog.isVisible()) {
                                dialog.showError(R.string.play_module_common_password_error_short);
                            }
                            downloadItem.setRetryCount(errorCode);
                        }
                    }
                });
            }
        }

    }

}
