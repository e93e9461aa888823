/*
 * Plays one stored recording in a corridor-mode window and handles its snapshots, local recording,
 * sharing, download and deletion. initialize reads the record and channel from the fragment
 * arguments and resolves device and channel details from the cache providers. Play, resume and
 * pause go through PlayUtils.checkNetworkBeforePlay and, for encrypted sources with no password, a
 * password prompt. Player callbacks keep the toolbar's play, record and capture buttons in step
 * with the window state. recordInfo is the shared state most actions check first, and lastWinId is
 * set to 102 before each network check.
 */
package com.mm.android.playmodule.corridormode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.ApDetailEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadManager2;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.PlaybackCallback;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayStatLogger;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CorridorRecordPlaybackFragment extends CorridorPlaybackFragment
        implements VideoEncryptInputDialog.OnPasswordInputListener, PlaybackCallback {
    /**
     * Taken from the CHANNEL_UUID argument in initialize and used to look up channelInfo.
     */
    String channelUuid;
    /**
     * Taken from the MediaPlayBackRecordItem argument; when it is null, recording, download,
     * share, delete and the password decision in resolvePlayback all skip their record-specific
     * work.
     */
    RecordInfo recordInfo;
    /**
     * Maps an image URI to false once that image has completed loading; the shown code never
     * stores true, so an entry means the URI has loaded at least once during this attachment.
     */
    final HashMap<String, Boolean> loadedImageStates = new HashMap<>();
    protected UniDeviceInfo deviceInfo;
    protected UniChannelInfo channelInfo;
    /**
     * Hides the cover panel of this fragment's window when a thumbnail finishes, when a load fails
     * because the file is missing, or when a load fails or is cancelled for a URI that already
     * loaded before.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Marked before the panel is hidden, so a later failed or cancelled reload of the same
            // URI still hides the panel through isImageLoaded.
            loadedImageStates.put(imageUri, false);
            if (playerController != null) {
                playerController.hideCoverPanel(getWindowId());
            }
            super.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A FileNotFoundException cause hides the panel even for a URI that never loaded, so
            // the panel does not stay up waiting for an image that cannot appear.
            if (failReason.getCause() instanceof FileNotFoundException || isImageLoaded(imageUri)) {
                if (playerController != null) {
                    playerController.hideCoverPanel(getWindowId());
                }
            }
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (isImageLoaded(imageUri)) {
                if (playerController != null) {
                    playerController.hideCoverPanel(getWindowId());
                }
            }
            super.onLoadingCancelled(imageUri, view);
        }
    };

    @Override
    protected void onMessageReceived(String msg) {
        if (videoView != null && !(videoView.getPlayState(videoView.getSelectedWinID()) == PlayState.PLAYING)) {
            videoView.stopAt(videoView.getSelectedWinID());
            onCancelClick();
        }
    }

    @Override
    protected void onFileSaved(String snapFile, String recordFile) {
        if (videoView != null) {
            int winId = videoView.getSelectedWinID();
            PlayState playState = videoView.getPlayState(winId);
            if (playState == PlayState.PAUSE) {
                resumePlayback(winId);
            } else {
                if (playState != null && playState != PlayState.FINISHED) {
                    playRecord(winId);
                }
            }
        }
    }

    /**
     * Only reports whether a record is set; recordVideo and onDownloadClick use it as their guard.
     */
    boolean toggleSound() {
        return (recordInfo != null);
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        // The presenter is tagged with the concrete subclass's simple name.
        return new RecordPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    protected void initialize() {
        if (getArguments() != null) {
            if (getArguments().containsKey("MediaPlayBackRecordItem")) {
                recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
                if (recordInfo != null) {
                    try {
                        deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider()
                                .getDevice(recordInfo.getDeviceSnCode());
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (getArguments().containsKey("CHANNEL_UUID")) {
                channelUuid = getArguments().getString("CHANNEL_UUID");
                try {
                    channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider()
                            .getChannel(channelUuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing entry yields false because the null check runs first; only a stored false counts
     * as loaded.
     */
    private boolean isImageLoaded(String imageUri) {
        return (loadedImageStates.get(imageUri) != null && !loadedImageStates.get(imageUri));
    }

    void recordVideo() {
        // Returns on a click within 1200 ms of the previous one or when no record is set;
        // otherwise toggleRecord receives names built from the device serial with the fixed tags
        // LCORRIDOR and L.
        if (!(!UiUtils.isFastClick(1200L) && toggleSound())) {
            return;
        }
        toggleRecord(RecordFileNames.generateFileNames(recordInfo.getDeviceSnCode(), "LCORRIDOR", "L"));
    }

    void onDownloadClick() {
        // Uses the default fast-click interval for the same guard, then passes the record's device
        // serial to playLocalFile; the toolbar's capture action calls this.
        if (!(!UiUtils.isFastClick() && toggleSound())) {
            return;
        }
        final String deviceSNCode = recordInfo.getDeviceSnCode();
        playLocalFile(deviceSNCode);
    }

    void shareRecord() {
        // Runs only while the fragment is added, and the statistics event is logged on every such
        // call, even when the fast-click or missing-record check then ignores the tap.
        if (isAdded()) {
            String dialogTitle = getString(R.string.common_share);
            ProviderFactory.getStatisticsProvider().recordEvent("C12_cloud_Record_Share", "C12_cloud_Record_Share");
            if (!(UiUtils.isFastClick() || recordInfo == null)) {
                // While the download manager still has a task for this record, sharing is refused
                // with a toast, so a partly written file is not offered.
                if (DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).findTaskByRecord(recordInfo) != null) {
                    toast(R.string.play_module_downloading_record);
                    return;
                }
                // The names use tag T for a cloud header record and C for any other type, plus the
                // start time; isRecordDownloaded builds the same names, so both agree on which
                // file belongs to the record.
                String[] fileNames = RecordFileNames.generateFileNames(recordInfo.getDeviceSnCode(),
                        (RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType()) ? "T" : "C",
                        recordInfo.getStartTime());
                ArrayList<String> downloadFiles = RecordFileNames.listTrailingTags(
                        ProviderFactory.getAPPProvider().getVideoDir(), ".mp4");
                // The record counts as downloaded when the trailing tag of the first generated
                // name is among the trailing tags of the .mp4 files in the video directory.
                String fileTag = RecordFileNames.getTrailingTag(fileNames[0]);
                // Looked up before the membership test, but the path is only used when the tag was
                // found.
                String shareFile = RecordFileNames.findMp4Containing(fileTag);
                if (downloadFiles.contains(fileTag)) {
                    // The file is shared through the system chooser as a video stream, using the
                    // URI FileUtils2 builds for it.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, FileUtils2.getFileUri(getActivity(), new File(shareFile)));
                    share.setType("video/*");
                    startActivity(Intent.createChooser(share, dialogTitle));
                } else {
                    toast(R.string.play_record_share_download_first);
                }
            }
        }
    }

    boolean isRecordDownloaded() {
        // Uses the same tag T or C naming and directory scan as shareRecord; with no record it
        // reports false.
        if (recordInfo == null) {
            return false;
        }
        String[] fileNames = RecordFileNames.generateFileNames(recordInfo.getDeviceSnCode(),
                (RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType()) ?
                "T" : "C", recordInfo.getStartTime());
        return RecordFileNames.listTrailingTags(ProviderFactory.getAPPProvider().getVideoDir(), ".mp4").contains(
                RecordFileNames.getTrailingTag(fileNames[0]));
    }

    /**
     * No record does nothing, no network shows a toast, and Wi-Fi downloads at once. On another
     * connection the confirmation dialog appears only while the static FlagEvent.visible is true
     * and an activity is present; otherwise the download starts directly.
     */
    private void checkNetworkAndDownload(final String devId, final String encriptKey) {
        if (recordInfo == null) {
            return;
        }
        if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
            toast(R.string.mobile_common_bec_common_network_unusual);
            return;
        }
        if (NetworkUtils.isWifiConnected(getActivity())) {
            startDownload(devId, encriptKey);
        } else {
            if (FlagEvent.visible) {
                if (getActivity() != null) {
                    // Orientation tracking is paused while the dialog is open, and each button
                    // restarts it.
                    stopOrientationTracking();
                    LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.mobile_common_media_play_mobile_network_tip_title)
                            .setMessage(R.string.mobile_common_download_manager_use_mobile_msg)
                            .setCancelButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LCAlertDialog dialog, int whichButtonId, boolean isChecked) {
                                    startOrientationTracking();
                                }
                            })
                            .setConfirmButton(R.string.common_download_continue, new LCAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LCAlertDialog dialog, int whichButtonId, boolean isChecked) {
                                    startDownload(devId, encriptKey);
                                    startOrientationTracking();
                                    // Clearing the static flag means later cellular downloads
                                    // start without this dialog until something sets the flag
                                    // again.
                                    FlagEvent.visible = false;
                                }
                            });
                    LCAlertDialog dialog = builder.create();
                    dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                }
            } else {
                startDownload(devId, encriptKey);
            }
        }
    }

    /**
     * The serial is passed as both device id and key; startDownload treats equal values as a
     * request to look up the stored device password.
     */
    void downloadRecord(final String deviceSNCode) {
        checkNetworkAndDownload(deviceSNCode, deviceSNCode);
    }

    /**
     * Example: with devId and key both X, the key becomes the stored password for X; if that is
     * empty, or the record's encrypt mode is 0, the key falls back to X. The record is then handed
     * to the cloud download provider as a one-element list.
     */
    private void startDownload(final String devId, String encryptKey) {
        if (recordInfo != null) {
            ArrayList<RecordInfo> records = new ArrayList<>();
            records.add(recordInfo);
            if (TextUtils.equals(devId, encryptKey)) {
                encryptKey = ProviderFactory.getDeviceProvider().getPassword(devId);
            }
            if (TextUtils.isEmpty(encryptKey) || recordInfo.getEncryptMode() == 0) {
                encryptKey = devId;
            }
            ProviderFactory.getCloudRecordDownloadProvider().downloadRecords(records, devId, encryptKey);
            toast(R.string.common_download_start_check_in_download_list);
        }
    }

    /**
     * EventBus delivers this on a background thread, so the toolbar update is posted to the UI
     * thread, and attachment is checked again when it runs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadState(final ApDetailEvent event) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DownloadTask downloadTask = event.getDetail();
                    // Only events whose task record id equals this fragment's record id refresh
                    // the download state.
                    if (isAttached() && downloadTask.getRecordId() == recordInfo.getId()) {
                        toolBar.setDownloadState();
                    }
                }
            });
        }
    }

    private void deleteRecord() {
        // When the provider reports a download task for the record, the user is warned about the
        // running download; otherwise the plain delete confirmation appears.
        if (recordInfo == null) {
            return;
        }
        if (ProviderFactory.getCloudRecordDownloadProvider().hasDownloadTask(recordInfo)) {
            deleteDownloadedRecord();
        } else {
            showDeleteConfirmDialog();
        }
    }

    private void deleteDownloadedRecord() {
        final List<RecordInfo> records = new ArrayList<>();
        records.add(recordInfo);
        final List<DownloadTask> tasks = ProviderFactory.getCloudRecordDownloadProvider()
                .getDownloadTasks(records);
        // If no task list is returned despite the earlier check, the plain confirmation is shown
        // instead.
        if (tasks.isEmpty()) {
            showDeleteConfirmDialog();
        } else {
            stopOrientationTracking();
            // Only the first task is shown (its id as the title) and stopped before the record is
            // deleted.
            LCAlertDialog deleteConfirmDialog = new LCAlertDialog.Builder(getActivity())
                    .setTitle(tasks.get(0).getTaskId())
                    .setMessage(R.string.common_download_is_delete_downloading_file)
                    .setCancelButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int whichButtonId, boolean isChecked) {
                            startOrientationTracking();
                        }
                    })
                    .setConfirmButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int whichButtonId, boolean isChecked) {
                            startOrientationTracking();
                            ProviderFactory.getCloudRecordDownloadProvider()
                                    .stopDownloadTask(tasks.get(0));
                            deleteRecordFile();
                        }
                    })
                    .create();
            deleteConfirmDialog.show(getFragmentManager(), deleteConfirmDialog.getClass().getName());
        }
    }

    private void showDeleteConfirmDialog() {
        // Orientation tracking stays paused while the dialog is open; both buttons restart it
        // before doing anything else.
        stopOrientationTracking();
        LCAlertDialog deleteConfirmDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.play_file_is_delete_the_file)
                .setCancelButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButtonId, boolean isChecked) {
                        startOrientationTracking();
                    }
                })
                .setConfirmButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int whichButtonId, boolean isChecked) {
                        startOrientationTracking();
                        deleteRecordFile();
                    }
                })
                .create();
        deleteConfirmDialog.show(getFragmentManager(), deleteConfirmDialog.getClass().getName());
    }

    private void deleteRecordFile() {
        // A progress dialog covers the asynchronous delete, and the provider call gets the
        // record's device serial, channel index and event type.
        final List<RecordInfo> mRecordList = Collections.singletonList(recordInfo);
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getRecordProvider().deleteRecords(
                mRecordList, recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex(),
                recordInfo.getEventType(), new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The result is dropped when the fragment is no longer attached, because
                        // the code after it needs the fragment's arguments and activity.
                        if (isAttached()) {
                            dissmissProgressDialog();
                            boolean result = false;
                            // Only what == 1 carries a Boolean result in obj; any other code is a
                            // failure whose arg1 is turned into an error message.
                            if (msg.what == 1) {
                                result = (Boolean) msg.obj;
                            }
                            if (result) {
                                // On success, the calendar from the REMOVE_PUBLIC_RECORD_CALENDAR
                                // argument (or the current time when there are no arguments) is
                                // posted through EventUtils, and the activity finishes with
                                // RESULT_OK.
                                Calendar time = (getArguments() == null) ? Calendar.getInstance() :
                                        (Calendar) getArguments().getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR");
                                EventUtils.postTime(time);
                                toast(R.string.common_delete_success);
                                if (getActivity() != null) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            } else {
                                toast(ErrorMessages.getErrorMessage(msg.arg1));
                            }
                        }
                    }
                });
    }

    void showPasswordInput(int windowId) {
        // The window id is passed through to the prompt, with this fragment as its listener.
        PlayUtils.showEncryptInputDialog(getActivity(), this, windowId, false);
    }

    @Override
    public void onPasswordConfirmed(int winId, String password) {

    }

    @Override
    public void onPasswordCancelled() {
        // Cancelling only closes the prompt and leaves the window as it was.
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        // The prompt is dismissed before the fragment is destroyed so it does not stay on the
        // activity.
        PlayUtils.dismissEncryptInputDialog(getActivity());
        super.onDestroy();
    }

    @Override
    public void onPlayClick(int winId) {
        togglePlayPause();
    }

    @Override
    public void onReplayClick(int winId) {
        togglePlayPause();
    }

    void playRecord(final int winId) {
        // A window with no source does nothing. The source is cast to Encryptable, and a non-empty
        // password marks the window as playable through the CAN_PLAY extra.
        final PlayerSource source = videoView.getPlayerSource(winId);
        if (source != null) {
            final boolean isRecordFile = source instanceof RecordFileInfo;
            final boolean isRecordInfo = source instanceof RecordInfo2;
            final String code = ((Encryptable) videoView.getPlayerSource(winId)).getPassword();
            if (!TextUtils.isEmpty(code)) {
                videoView.setBoolExtra(winId, "lc.player.property.CAN_PLAY", true);
            }
            lastWinId = 102;
            // Wi-Fi and a plain cellular connection play with a password prompt when one is
            // needed. Allowing cellular in the dialog plays without it, the dialog's appearance
            // runs onCancelClick, and no network only shows a toast.
            PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {

                @Override
                public void onWifiConnected() {
                    resolvePlayback(winId, isRecordInfo,
                            isRecordFile, code, source, true);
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
                    resolvePlayback(winId, isRecordInfo,
                            isRecordFile, code, source, false);
                    startOrientationTracking();
                    // The static verbose flag is cleared once cellular use has been allowed.
                    FlagEvent.verbose = false;
                }

                @Override
                public void onCellularConnected() {
                    resolvePlayback(winId, isRecordInfo,
                            isRecordFile, code, source, true);
                    toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                }

                @Override
                public void onNetworkUnavailable() {
                    toast(R.string.mobile_common_bec_common_network_unusual);
                }
            });
        }
    }

    /**
     * For a RecordFileInfo source, the cover is shown, then the lock button appears when
     * applyEncryptKey returns true and the cover is hidden otherwise; the file name is cleared
     * when the device supports local playback. A RecordInfo2 source only has its cover hidden, and
     * other source types are left untouched.
     */
    void onCancelClick() {
        if (videoView != null) {
            int winId = videoView.getSelectedWinID();
            PlayerSource playerSource = videoView.getPlayerSource(winId);
            boolean isRecord2 = playerSource instanceof RecordInfo2;
            if (playerSource instanceof RecordFileInfo) {
                playerController.showCoverPanel(videoView.getSelectedWinID());
                if (MediaPlayFuncSupportUtils
                        .applyEncryptKey(channelInfo, deviceInfo, playerSource)) {
                    playerController.showLockButton(winId);
                } else {
                    playerController.hideCoverPanel(winId);
                }
                RecordFileInfo record = (RecordFileInfo) playerSource;
                if (MediaPlayFuncSupportUtils.isPlaybackSupported(deviceInfo,
                        RecordInfo.RecordType.DeviceLocal)) {
                    record.setFileName("");
                }
            } else if (isRecord2) {
                playerController.hideCoverPanel(winId);
            }
        }
    }

    /**
     * Example: with a record set and an empty code, a RecordInfo2 source with encrypt mode 1 or an
     * encrypted RecordFileInfo does not play; the prompt appears only when needDialog is true. Any
     * other combination plays the window at once.
     */
    private void resolvePlayback(int winId, boolean isRecordInfo,
                                 boolean isRecordFile, String securityCode,
                                 PlayerSource playerSource, boolean needDialog) {
        if (recordInfo != null && TextUtils.isEmpty(securityCode)) {
            if ((isRecordInfo && recordInfo.getEncryptMode() == 1)
                    || (isRecordFile && ((RecordFileInfo) playerSource).isEncrypted())) {
                if (needDialog) {
                    // The prompt is opened for window 0, not for winId.
                    showPasswordInput(0);
                }
            } else {
                videoView.play(winId);
            }
        } else {
            videoView.play(winId);
        }
    }

    void resumePlayback(int winId) {
        // Resume passes start as false, whereas togglePlayPause passes true.
        checkPermissionAndPlay(winId, false);
    }

    private void checkPermissionAndPlay(final int winId, final boolean start) {
        lastWinId = 102;
        // Every network outcome resumes the window, including no network, which also shows a
        // toast; orientation tracking pauses around the cellular dialog.
        PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {

            @Override
            public void onWifiConnected() {
                videoView.resumeWithFlag(winId, start);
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
                videoView.resumeWithFlag(winId, start);
                startOrientationTracking();
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                videoView.resumeWithFlag(winId, start);
                toast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onNetworkUnavailable() {
                videoView.resumeWithFlag(winId, start);
                toast(R.string.mobile_common_bec_common_network_unusual);
            }
        });
    }

    @Override
    public void onResume() {
        // The restart is skipped while this fragment's window has POPUP_WINDOW_SHOWN set;
        // otherwise it follows the same PAUSE, resume or replay branches as onFileSaved, applied
        // to the selected window.
        if (!videoView.getBoolExtra(getWindowId(), "POPUP_WINDOW_SHOWN")) {
            int winId = videoView.getSelectedWinID();
            PlayState playState = videoView.getPlayState(winId);
            if (playState == PlayState.PAUSE) {
                resumePlayback(winId);
            } else {
                if (playState != null && playState != PlayState.FINISHED) {
                    playRecord(winId);
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        PlayStatLogger.logDebug("fragment_on_pause_begin_time");
        // A paused window is left paused, a playing one is paused so onResume can resume it, and
        // any other state, null included, is stopped.
        final PlayState playState = videoView.getPlayState(getWindowId());
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                videoView.pause(getWindowId());
            } else {
                videoView.stopAt(getWindowId());
            }
        }
        super.onPause();
        PlayStatLogger.logDebug("fragment_on_pause_begin_time");
    }

    @Override
    public void onToolBarAction(View view, String action) {
        // Capture goes to onDownloadClick and record to recordVideo; the action is always passed
        // on to the parent as well.
        if (TextUtils.equals(action, "capture")) {
            onDownloadClick();
        } else if (TextUtils.equals(action, "record")) {
            recordVideo();
        }
        super.onToolBarAction(view, action);
    }

    @Override
    public void onRecordStateChanged(int winId) {
        // Only the selected window's record state is handled.
        if (winId == videoView.getSelectedWinID()) {
            if (videoView.isRecording(winId)) {
                toolBar.setRecordProgressBarTouchable(false);
                toolBar.setViewSelected(true, "record");
                toastWithImg(videoView.getResources().getString(R.string.play_module_video_media_start_record),
                        R.drawable.play_module_menu_record_hor_normal);
                Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + System.currentTimeMillis());
                // The start time stored here is read back when recording stops to rename the file.
                videoView.setExtra(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", Long.valueOf(System.currentTimeMillis()));
                // The shade's top offset is the title height while the title is shown, and 0
                // otherwise.
                final int shadeTop = getTitle().isShown() ? getTitle().getHeight() : 0;
                playerController.setTopOffset(videoView.getSelectedWinID(), shadeTop);
            } else {
                toolBar.setRecordProgressBarTouchable(true);
                toolBar.setViewSelected(false, "record");
                String filePath = videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH");
                Long recordStartTime = (Long) videoView.getExtra(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
                Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
                showDefaultShade();
                // Mode 5 is used when the view is maximized; otherwise the window's position index
                // is used.
                final int Mode = videoView.isMaximized() ?
                        5 :
                        videoView.getWindowPosByWinID(winId);
                // The renamed file's second name is the thumbnail loaded into the view, and a play
                // timeout is then scheduled on the handler.
                String[] fileNames = renameRecordFile(recordStartTime.longValue(), filePath);
                if (thumbImage != null) {
                    thumbImage.loadThumb(fileNames[1], videoView, Mode);
                }
                PlayUtils.schedulePlayTimeout(getHandler());
            }
        }
    }

    @Override
    public void onPauseOrResume(int winId) {
        // Only this fragment's window is handled, and each call logs a statistics event.
        if (winId == getWindowId()) {
            ProviderFactory.getStatisticsProvider().recordEvent("C02_playBack_playOrPause",
                    "C02_playBack_playOrPause");
            if (PlayState.PAUSE == videoView.getPlayState(winId)) {
                // A window that pauses while recording is resumed at once; the play button is then
                // unselected and recording disabled.
                if (videoView.isRecording(winId)) {
                    videoView.resume(winId);
                }
                toolBar.setViewSelected(false, "play");
                toolBar.setViewEnabled(false, "record");
            } else if (PlayState.PLAYING == videoView.getPlayState(winId)) {
                toolBar.setViewSelected(true, "play");
                int recordState = videoView.getPlaySpeed(winId);
                PlayerSource playerSource = videoView.getPlayerSource(winId);
                boolean isRecordFile = playerSource != null && playerSource instanceof RecordInfo2;
                // Example: a RecordInfo2 source at speed 2 disables recording, and the same source
                // at speed 1, or any other source type, enables it.
                toolBar.setViewEnabled(!isRecordFile || recordState == 1, "record");
            }
        }
    }

    @Override
    public void onPlayerBegin(int windowId) {
        super.onPlayerBegin(windowId);
        if (windowId == getWindowId()) {
            toolBar.setViewEnabled(true, "record");
            toolBar.setViewEnabled(true, "capture");
        }
    }

    @Override
    public void onPlayerTime(int winID, long time) {
        // The time is shown for any window, with no window check.
        toolBar.setCurrentTime(time);
    }

    @Override
    public void onPlayerLoading(int winID) {
        if (winID == getWindowId()) {
            // Play stays disabled while this window loads.
            toolBar.setViewEnabled(false, "play");
        }
    }

    @Override
    public void onPlayerStopped(int winID) {
        if (winID == getWindowId()) {
            // An active recording is stopped first, so its record-state callback runs before the
            // toolbar is reset to a playable state.
            if (videoView.isRecording(winID)) {
                videoView.stopRecord(winID);
            }
            toolBar.showPlayEnabled();
            toolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayerError(int winID, String label, int code) {
        // An error on this window closes any password prompt opened for it.
        if (winID == getWindowId()) {
            PlayUtils.dismissEncryptInputDialog(getActivity(), winID);
        }
    }

    /**
     * PAUSE resumes with start true, PLAYING pauses, and null, STOPPED or FINISHED run the full
     * playRecord path; any other state, such as loading, is ignored.
     */
    void togglePlayPause() {
        final int winId = getWindowId();
        PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.PAUSE) {
            checkPermissionAndPlay(winId, true);
        } else {
            if (playState != null && playState != PlayState.STOPPED
                    && playState != PlayState.FINISHED) {
                if (playState == PlayState.PLAYING) {
                    videoView.pause(winId);
                }
            } else {
                playRecord(winId);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int buttonId) {
        super.onCommonTitleClick(buttonId);
        // The right title button deletes the record, after the parent has handled the click.
        if (buttonId == CommonTitle.ID_RIGHT) {
            deleteRecord();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the map means URIs loaded during one attachment do not count as loaded after
        // the fragment is attached again.
        loadedImageStates.clear();
    }
}
