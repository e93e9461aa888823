/*
 * Base fragment for playing back one recorded video, whose source is either a RecordInfo2 or a
 * RecordFileInfo. It adds snapshot, record-to-file, share, download and delete actions on top of
 * the inherited player. initialize reads the record and channel from the arguments and loads the
 * matching device, and later steps read these fields. A play request passes through startPlayback,
 * which sets a per-window CAN_PLAY flag and a code, then through a network check that either
 * plays, asks for an encryption key, or waits for the user to accept cellular data. Lifecycle and
 * player callbacks pause, stop or restart the current window and keep the toolbar and icon states
 * in step with play and record state.
 */
package com.mm.android.playmodule.fragment;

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
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.TaskRunner;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.model.TimeSlotWrapper;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadManager2;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.PlaybackCallback;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayStatLogger;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MediaRecordPlaybackBaseFragment extends MediaPlaybackBaseFragment implements VideoEncryptInputDialog.OnPasswordInputListener, PlaybackCallback {
    protected UniDeviceInfo device;
    protected UniChannelInfo channel;
    /**
     * The record being played, read from the MediaPlayBackRecordItem argument. While it is null,
     * snapshot, record, share, download and delete all do nothing.
     */
    RecordInfo recordInfo;
    String channelUuid;
    ImageViewWithTextLabelLayout iconFirst;
    ImageViewWithTextLabelLayout iconSecond;
    ImageViewWithTextLabelLayout iconThird;
    DownloadProgressBar downloadProgressBar;//新云录像下载进度条
    /**
     * Wall-clock start of the current recording in milliseconds, or 0 when none is running. It is
     * the fallback when the window extra holding the start time is missing.
     */
    private Long recordStartTime = 0L;

    /**
     * Keyed by image URI. An entry is written as false when that URI finishes loading, and
     * isLoadingFailed treats exactly that false entry as its true case. The map is cleared in
     * onDetach.
     */
    final HashMap<String, Boolean> loadingResults = new HashMap<String, Boolean>();

    /**
     * Hides the current window's cover panel once its cover image loads. On a failure or cancel,
     * it also hides the panel when the file is missing or the same URI has completed loading
     * before. Each handler then calls the superclass.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
            loadingResults.put(uri, false);
            if (playerController != null) {
                playerController.hideCoverPanel(getCurrentWindowId());
            }
            super.onLoadingComplete(uri, view, bitmap);
        }

        @Override
        public void onLoadingFailed(String uri, View view, FailReason failReason) {
            // getCause may be null; instanceof is then false and only the earlier-completion check
            // applies.
            if (failReason.getCause() instanceof FileNotFoundException || isLoadingFailed(uri)) {
                if (playerController != null) {
                    playerController.hideCoverPanel(getCurrentWindowId());
                }
            }
            super.onLoadingFailed(uri, view, failReason);
        }

        @Override
        public void onLoadingCancelled(String uri, View view) {
            if (isLoadingFailed(uri)) {
                if (playerController != null) {
                    playerController.hideCoverPanel(getCurrentWindowId());
                }
            }
            super.onLoadingCancelled(uri, view);
        }
    };

    @Override
    protected void onMessageReceived(String event) {
        // Any state other than PLAYING, including null, stops the selected window and refreshes
        // the cover and lock controls. A playing window is left running.
        if (videoView != null && !(videoView.getPlayState(videoView.getSelectedWinID()) == PlayState.PLAYING)) {
            videoView.stopAt(videoView.getSelectedWinID());
            updatePlayerControls();
        }
    }

    /**
     * Restarts the selected window after a file is saved. A paused window resumes through the
     * network check, and any other known state except FINISHED goes through startPlayback. A null
     * or FINISHED state leaves the window alone.
     */
    @Override
    protected void onFileSaved(String key, String savePath) {
        if (videoView != null) {
            int selectedWinId = videoView.getSelectedWinID();
            PlayState videoPlayState = videoView.getPlayState(selectedWinId);
            if (videoPlayState == PlayState.PAUSE) {
                resumePlayback(selectedWinId);
            } else {
                if (videoPlayState != null && videoPlayState != PlayState.FINISHED) {
                    startPlayback(selectedWinId);
                }
            }
        }
    }

    /**
     * Lookup failures are printed and swallowed, leaving device or channel null. The device is
     * looked up only when a record was passed, and the channel uuid is kept even if its lookup
     * fails.
     */
    @Override
    protected void initialize() {
        if (getArguments() != null) {
            if (getArguments().containsKey("MediaPlayBackRecordItem")) {
                recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
                if (recordInfo != null) {
                    try {
                        device = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(recordInfo.getDeviceSnCode());
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (getArguments().containsKey("CHANNEL_UUID")) {
                channelUuid = getArguments().getString("CHANNEL_UUID");
                try {
                    channel = (UniChannelInfo) ProviderFactory.getChannelRepository().getChannel(channelUuid);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Skips the action when UiUtils.isFastClickWithin(1200L) reports a fast click, then hands the
     * record's device code to the inherited toggleRecordFile.
     */
    void toggleVideoRecord() {
        if (!UiUtils.isFastClickWithin(1200L)) {
            if (hasRecord())
                toggleRecordFile(recordInfo.getDeviceSnCode());
        }
    }

    /**
     * True only when the map holds false for the URI, which onLoadingComplete writes. An unknown
     * URI yields false, and the null check keeps the second get from unboxing null.
     */
    private boolean isLoadingFailed(String uri) {
        return loadingResults.get(uri) != null && !loadingResults.get(uri);
    }

    boolean hasRecord() {
        return recordInfo != null;
    }

    /**
     * Guarded by the default fast-click check and hasRecord, then passes the record's device code
     * to the inherited playLocalFile.
     */
    void takeSnapshot() {
        if (!UiUtils.isFastClick()) {
            if (hasRecord())
                playLocalFile(recordInfo.getDeviceSnCode());
        }
    }

    @Override
    protected void initExtraViews(View root) {
        iconFirst = (ImageViewWithTextLabelLayout) root.findViewById(R.id.iv_first_icon);
        iconFirst.setOnClickListener(this);
        iconSecond = (ImageViewWithTextLabelLayout) root.findViewById(R.id.iv_second_icon);
        iconSecond.setOnClickListener(this);
        iconThird = (ImageViewWithTextLabelLayout) root.findViewById(R.id.iv_third_icon);
        iconThird.setOnClickListener(this);

        // These tags drive onClick: 1 is snapshot, 2 is record toggle, 4 is share. Snapshot and
        // record stay disabled until onPlayerBegin enables them for the current window.
        iconFirst.setTag(1);
        iconSecond.setTag(2);
        iconThird.setTag(4);
        iconSecond.setEnabled(false);
        iconFirst.setEnabled(false);
        iconFirst.setIcon(R.drawable.play_module_livepreview_icon_screenshot_selector, false);
        iconSecond.setIcon(R.drawable.play_module_livepreview_icon_video_selector, false);
        iconThird.setIcon(R.drawable.play_module_playback_vertical_icon_share_selector, false);
        downloadProgressBar = (DownloadProgressBar) root.findViewById(R.id.download_progress_bar);
    }

    /**
     * The superclass handles its own views first. Only views carrying an Integer tag, set in
     * initExtraViews, reach the snapshot, record and share actions here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int position = (int) v.getTag();
            if (position == 1) {
                // The statistics event is sent before takeSnapshot's fast-click check, so repeated
                // taps are each counted.
                ProviderFactory.getStatisticsProvider().onEvent("C06_playBack_snapshot", "C06_playBack_snapshot");
                takeSnapshot();
            } else if (position == 2) {
                toggleVideoRecord();
            } else if (position == 4) {
                onDownloadClick();
            }
        }
    }

    /**
     * Shares the record's already downloaded MP4. A running download task shows a toast, a missing
     * file asks the user to download first, and otherwise a share chooser opens.
     */
    private void onDownloadClick() {
        // getString needs an attached fragment, so a detached one returns before any resource is
        // read.
        if (!isAdded())
            return;
        String shareName = getString(R.string.common_share);
        ProviderFactory.getStatisticsProvider().onEvent("C12_cloud_Record_Share", "C12_cloud_Record_Share");
        if (!UiUtils.isFastClick()) {
            if (recordInfo != null) {
                if (DownloadManager2.getInstance(ProviderFactory.getAppProvider().getContext()).findTaskByRecord(recordInfo) != null) {
                    toast(R.string.play_module_downloading_record);
                } else {
                    // Names come from the device code, a type letter ("T" for CloudHeaderRecord,
                    // "C" for every other event type) and the start time. Only the trailing tag of
                    // the first name is compared with the tags of the MP4 files in the video
                    // directory.
                    String[] fileNames = RecordFileNames.generateFileNames(recordInfo.getDeviceSnCode(), recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord ? "T" : "C", recordInfo.getStartTime());
                    ArrayList<String> existedMp4s = RecordFileNames.listTrailingTags(ProviderFactory.getAppProvider().getVideoDir(), ".mp4");
                    String expectedTag = RecordFileNames.getTrailingTag(fileNames[0]);
                    String fileName = RecordFileNames.findMp4Containing(expectedTag);
                    // A null directory listing skips the download-first toast and goes straight to
                    // sharing the file found by findMp4Containing.
                    if (existedMp4s != null && !existedMp4s.contains(expectedTag)) {
                        toast(R.string.play_record_share_download_first);
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils2.getFileUri(getActivity(), new File(fileName)));
                        shareIntent.setType("video/*");
                        startActivity(Intent.createChooser(shareIntent, shareName));
                    }
                }
            }
        }
    }

    /**
     * Applies the same name and tag match as onDownloadClick. It returns false when there is no
     * record or the directory listing is null.
     */
    boolean isRecordDownloaded() {
        boolean downloaded = false;
        if (recordInfo != null) {
            ArrayList<String> existedMp4s = RecordFileNames.listTrailingTags(ProviderFactory.getAppProvider().getVideoDir(), ".mp4");
            String expectedTag = RecordFileNames.getTrailingTag(RecordFileNames.generateFileNames(recordInfo.getDeviceSnCode(), recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord ? "T" : "C", recordInfo.getStartTime())[0]);
            downloaded = existedMp4s != null && existedMp4s.contains(expectedTag);
        }
        return downloaded;
    }

    /**
     * Chooses how to start a download by network. No network shows a toast and Wi-Fi downloads at
     * once. On cellular it asks for confirmation while FlagEvent.visible is true, and downloads
     * without asking once the flag is cleared.
     */
    void downloadRecordIfAllowed(String keyToDownload, String namingKey) {
        if (recordInfo != null) {
            if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
                toast(R.string.mobile_common_bec_common_network_unusual);
            } else if (NetworkUtils.isWifiConnected(getActivity())) {
                doDownloadRecord(keyToDownload, namingKey);
            } else if (FlagEvent.visible) {
                // Orientation tracking is paused while the dialog is up; both buttons restart it.
                stopOrientationTracking();
                if (getActivity() != null) {
                    LCAlertDialog.Builder mBuilder = new LCAlertDialog.Builder(getActivity());
                    mBuilder.setTitle(R.string.mobile_common_media_play_mobile_network_tip_title)
                            .setMessage(R.string.mobile_common_download_manager_use_mobile_msg)
                            .setNegativeButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                    startOrientationTracking();
                                }
                            })
                            .setPositiveButton(R.string.common_download_continue, new LCAlertDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                                    doDownloadRecord(keyToDownload, namingKey);
                                    startOrientationTracking();
                                    // Clearing the static flag means later cellular downloads skip
                                    // this dialog.
                                    FlagEvent.visible = false;
                                }
                            });
                    mBuilder.create().show(getActivity().getSupportFragmentManager(), "dialog");
                }
            } else {
                doDownloadRecord(keyToDownload, namingKey);
            }
        }
    }

    /**
     * Passing the same key twice lets doDownloadRecord replace the naming key with the stored
     * device password.
     */
    void downloadRecord(String targetKey) {
        downloadRecordIfAllowed(targetKey, targetKey);
    }

    /**
     * Resolves the naming key, then either downloads directly or hands off to RecordDownloadTask.
     * Example: downloadRecord("A") makes both keys "A", and the naming key becomes the password
     * the provider stores for "A", say "p". With encrypt mode 0, or no stored password, it falls
     * back to "A" and downloadRecords gets ("A", "A"). With a non-zero mode and "p", the keys
     * differ, so a RecordDownloadTask built with "p" runs through TaskRunner.
     */
    private void doDownloadRecord(String keyToDownload, String namingKey) {
        if (recordInfo != null) {
            ArrayList<RecordInfo> targetRecords = new ArrayList<RecordInfo>();
            targetRecords.add(recordInfo);
            if (TextUtils.equals(keyToDownload, namingKey)) {
                namingKey = ProviderFactory.getDeviceProvider().getPassword(keyToDownload);
            }
            if (TextUtils.isEmpty(namingKey) || recordInfo.getEncryptMode() == 0) {
                namingKey = keyToDownload;
            }
            // An empty naming key can reach this test only when the download key is empty too,
            // since the previous step copies the download key into it.
            if (TextUtils.isEmpty(namingKey) || TextUtils.equals(namingKey, keyToDownload)) {
                ProviderFactory.getCloudRecordDownloadProvider().downloadRecords(targetRecords, keyToDownload, namingKey);
            } else {
                TaskRunner.execute(new RecordDownloadTask(namingKey));
            }
        }
    }

    protected String getSubtitle() {
        return "";
    }

    /**
     * EventBus delivers this on a background thread, so the work is posted to the UI thread. The
     * fragment is checked again there because it may have become inactive in between. With no
     * activity the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRecordDownloadStarted(final TimeSlotWrapper wrapper) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFragmentActive()) {
                        final DownloadTask task = wrapper.getTimeSlot();
                        if (task != null) {
                            onDownloadProgress(task);
                            // The subclass progress hook runs first, then the bar is put in its
                            // paused state sized to the task's total size.
                            downloadProgressBar.setPausedState(task.getTotalSize());
                        }
                    }
                }
            });
        }
    }

    /**
     * 下载进度显示回调
     */
    void onDownloadProgress(DownloadTask task) {
    }

    /**
     * With a download task for the record, onRetryClick asks to stop it before deleting; otherwise
     * onCancelClick shows the plain confirmation. Both call onPasswordRetryClick when the user
     * confirms.
     */
    void deleteRecord() {
        if (recordInfo != null) {
            if (ProviderFactory.getCloudRecordDownloadProvider().hasDownloadTask(recordInfo)) {
                onRetryClick();
            } else {
                onCancelClick();
            }
        }
    }

    /**
     * Re-queries the tasks for the record and falls back to the plain confirmation when the list
     * comes back empty. The dialog title is the first task's id, and only that first task is
     * stopped before the delete.
     */
    private void onRetryClick() {
        final List<RecordInfo> deletedRecords = new ArrayList<>();
        deletedRecords.add(recordInfo);
        final List<DownloadTask> downloadingTask = ProviderFactory.getCloudRecordDownloadProvider().getDownloadTasks(deletedRecords);
        if (!downloadingTask.isEmpty()) {
            stopOrientationTracking();
            LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).setTitle(downloadingTask.get(0).getTaskId())
                    .setMessage(R.string.common_download_is_delete_downloading_file)
                    .setNegativeButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            startOrientationTracking();
                        }
                    })
                    .setPositiveButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                            startOrientationTracking();
                            ProviderFactory.getCloudRecordDownloadProvider().stopDownloadTask(downloadingTask.get(0));
                            onPasswordRetryClick();
                        }
                    }).create();
            dialog.show(getFragmentManager(), dialog.getClass().getName());
        } else {
            onCancelClick();
        }
    }

    /**
     * Plain delete confirmation. Orientation tracking is stopped while it shows and restarted by
     * either button, before the delete starts on confirm.
     */
    private void onCancelClick() {
        stopOrientationTracking();
        LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity()).setTitle(R.string.play_file_is_delete_the_file)
                .setNegativeButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        startOrientationTracking();
                    }
                })
                .setPositiveButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        startOrientationTracking();
                        onPasswordRetryClick();
                    }
                }).create();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Deletes the record through the record provider while a progress dialog shows, and relies on
     * recordInfo being non-null, which both callers ensure. Success is read only when msg.what is
     * 1, with msg.obj cast to boolean. Any other what value is a failure, and msg.arg1 is mapped
     * to the error message shown.
     */
    private void onPasswordRetryClick() {
        final List<RecordInfo> deletedRecords = Collections.singletonList(recordInfo);
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        BusinessHandler mDeleteHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results arriving after the fragment stopped being active are ignored.
                if (isFragmentActive()) {
                    dissmissProgressDialog();
                    boolean success = false;
                    if (msg.what == 1) {
                        success = (boolean) msg.obj;
                    }
                    if (success) {
                        // Without arguments the current time is posted. With arguments, the
                        // REMOVE_PUBLIC_RECORD_CALENDAR entry is used, and Bundle returns null if
                        // that key is absent.
                        EventUtils.postTime(getArguments() == null ? Calendar.getInstance() : (Calendar) getArguments().getSerializable("REMOVE_PUBLIC_RECORD_CALENDAR")); //删除后去更新一下日
                        toast(R.string.common_delete_success);
                        if (getActivity() != null) {
                            // RESULT_OK reports the removal to the calling activity before this
                            // screen finishes.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
            ProviderFactory.getRecordProvider().deleteRecords(deletedRecords, recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex(), recordInfo.getEventType(), mDeleteHandler);
        } else {
            ProviderFactory.getRecordProvider().deleteRecords(deletedRecords, recordInfo.getDeviceSnCode(),recordInfo.getChannelIndex(),recordInfo.getEventType(),mDeleteHandler);
        }
    }

    /**
     * Drops cached image-load results so no URI stays marked as completed after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        loadingResults.clear();
    }

    /**
     * Opens the encryption key dialog with this fragment as listener, forwarding the window id and
     * the flag unchanged.
     */
    void checkPlayPermission(int windowId, boolean isNeedEncryptKey) {
        PlayUtils.showEncryptInputDialog(getActivity(), this, windowId, isNeedEncryptKey);
    }

    @Override
    public void onPasswordConfirmed(int winID, final String password) {

    }

    /**
     * Only closes the dialog; nothing is played.
     */
    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    /**
     * Dismisses the key dialog before the superclass teardown, while getActivity still returns the
     * host.
     */
    @Override
    public void onDestroy() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
        super.onDestroy();
    }

    /**
     * Both the play and replay buttons defer to togglePlayPause, which picks resume, start or
     * pause from the window state.
     */
    @Override
    public void onPlayClick(int clickedWinId) {
        togglePlayPause();
    }

    @Override
    public void onReplayClick(int windowId) {
        togglePlayPause();
    }

    /**
     * 开始播放
     */
    void startPlayback(int windowId) {
        // Checks run in order, so an RTSP authentication failure wins over a missing key. Only a
        // source with neither problem gets CAN_PLAY true. The chosen code goes to
        // checkNetworkAndPlay, which sends the first two codes to the key dialog.
        int canPlayCode;
        PlayerSource source = videoView.getPlayerSource(windowId);
        // A window with no source is ignored. Every other source is cast to Encryptable, and one
        // that does not implement it throws.
        if (source == null) return;
        String password = ((Encryptable) source).getPassword();
        if (videoView.getBoolExtra(windowId, "lc.player.property.RTSP_AUTH_FAILED")) {
            videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", false);
            canPlayCode = 261;
        } else if (TextUtils.isEmpty(password) && ((Encryptable) source).isEncrypted()) {
            videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", false);
            canPlayCode = 260;
        } else {
            videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
            canPlayCode = 259;
        }
        checkNetworkAndPlay(windowId, canPlayCode);
    }

    /**
     * Stores the code in the inherited state field and captures the source type and password now.
     * The network callbacks then act on values from the time of the request.
     */
    protected void checkNetworkAndPlay(final int windowId, final int canPlayCode) {
        final PlayerSource source = videoView.getPlayerSource(windowId);
        if (source == null) return;
        final boolean isLocalFile = source instanceof RecordFileInfo;
        final boolean isCloudFile = source instanceof RecordInfo2;
        final String password = ((Encryptable) videoView.getPlayerSource(windowId)).getPassword();
        state = canPlayCode;
        PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                handlePlayCheckResult(windowId, isCloudFile, isLocalFile, password, source, canPlayCode);
            }

            // Orientation tracking is suspended before the cellular dialog and restored when it is
            // dismissed or accepted.
            @Override
            public void onBeforeCellularDialog() {
                stopOrientationTracking();
            }

            @Override
            public void onCellularDialogShown() {
                updatePlayerControls();
            }

            @Override
            public void onCellularDialogDismissed() {
                startOrientationTracking();
            }

            @Override
            public void onCellularAllowed() {
                handlePlayCheckResult(windowId, isCloudFile, isLocalFile, password, source, canPlayCode);
                startOrientationTracking();
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                handlePlayCheckResult(windowId, isCloudFile, isLocalFile, password, source, canPlayCode);
                toast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            // With no network only a toast is shown and nothing plays, unlike
            // playWithNetworkCheck, which resumes anyway.
            @Override
            public void onNetworkUnavailable() {
                toast(R.string.mobile_common_bec_common_network_unusual);
            }
        });
    }

    /**
     * Acts only when the selected window's source is a RecordInfo2 or a RecordFileInfo. A
     * RecordFileInfo loses its cover URL, then shows the lock button when applyEncryptKey says a
     * key applies, otherwise its cover is hidden. A RecordInfo2 just has its cover hidden.
     */
    void updatePlayerControls() {
        if (videoView != null) {
            int selectedWinId = videoView.getSelectedWinID();
            PlayerSource source = videoView.getPlayerSource(selectedWinId);
            boolean remote = source instanceof RecordInfo2;
            boolean local = source instanceof RecordFileInfo;
            if (remote || local) {
                if (local) {
                    playerController.setDeviceCoverUrl(videoView.getSelectedWinID(), null);
                    if (MediaPlayFuncSupportUtils.applyEncryptKey(channel, device, source)) {
                        playerController.showLockButton(selectedWinId);
                    } else {
                        playerController.hideCoverPanel(selectedWinId);
                    }

                    if (MediaPlayFuncSupportUtils.isPlaybackSupported(device, RecordInfo.RecordType.DeviceLocal)) {
                        ((RecordFileInfo) source).setPassword("");
                    }
                } else {
                    playerController.hideCoverPanel(selectedWinId);
                }
            }
        }
    }

    /**
     * Codes 261 and 260 open the key dialog, with the key-required flag true and false
     * respectively. Any other code plays, unless a record exists, the captured password is empty,
     * and the source is either a RecordInfo2 with encrypt mode 1 or an encrypted RecordFileInfo.
     * Example: code 259 for a RecordInfo2 whose isEncrypted was false, with an empty password and
     * a record in mode 1, opens the dialog instead of playing. The dialog always receives window
     * 0.
     */
    private void handlePlayCheckResult(int windowId, boolean isCloudFile, boolean isLocalFile, String password, PlayerSource source, int canPlayCode) {
        if (canPlayCode == 261) {
            checkPlayPermission(0, true);
        } else if (canPlayCode == 260) {
            checkPlayPermission(0, false);
        } else if (recordInfo != null && TextUtils.isEmpty(password)) {
            if (isCloudFile && recordInfo.getEncryptMode() == 1) {
                checkPlayPermission(0, false);
            } else if (isLocalFile && ((RecordFileInfo) source).isEncrypted()) {
                checkPlayPermission(0, false);
            } else {
                videoView.play(windowId);
            }
        } else {
            videoView.play(windowId);
        }
    }

    /**
     * Resumes with the local-check flag false; togglePlayPause resumes with it true.
     */
    void resumePlayback(int windowId) {
        playWithNetworkCheck(windowId, false);
    }

    /**
     * Sets state to 102, then resumes on every outcome of the network check, including no network,
     * where a toast is also shown. On cellular with a dialog, the resume waits for the user to
     * accept.
     */
    private void playWithNetworkCheck(final int windowId, final boolean isNeedLocalCheck) {
        state = 102;
        PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                videoView.resumeWithFlag(windowId, isNeedLocalCheck);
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
                videoView.resumeWithFlag(windowId, isNeedLocalCheck);
                startOrientationTracking();
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                videoView.resumeWithFlag(windowId, isNeedLocalCheck);
                toast(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onNetworkUnavailable() {
                videoView.resumeWithFlag(windowId, isNeedLocalCheck);
                toast(R.string.mobile_common_bec_common_network_unusual);
            }
        });
    }

    /**
     * Skipped while the current window's POPUP_WINDOW_SHOWN extra is true. Otherwise it applies
     * the same rule as onFileSaved, running the restart before the superclass onResume.
     */
    @Override
    public void onResume() {
        if (!videoView.getBoolExtra(getCurrentWindowId(), "POPUP_WINDOW_SHOWN")) {
            int popupResumeId = videoView.getSelectedWinID();
            PlayState videoPlayState = videoView.getPlayState(popupResumeId);
            if (videoPlayState == PlayState.PAUSE) {
                resumePlayback(popupResumeId);
            } else {
                if (videoPlayState != null && videoPlayState != PlayState.FINISHED) {
                    startPlayback(popupResumeId);
                }
            }
        }
        super.onResume();
    }

    /**
     * A playing window is paused so onResume can resume it, and a paused one is left as is. Any
     * other state, null included, is stopped.
     */
    @Override
    public void onPause() {
        PlayStatLogger.logDebug("fragment_on_pause_begin_time");
        final PlayState videoPlayState = videoView.getPlayState(getCurrentWindowId());
        if (videoPlayState != PlayState.PAUSE) {
            if (videoPlayState == PlayState.PLAYING) {
                videoView.pause(getCurrentWindowId());
            } else {
                videoView.stopAt(getCurrentWindowId());
            }
        }
        super.onPause();
        PlayStatLogger.logDebug("fragment_on_pause_begin_time");
    }

    /**
     * Toolbar tag 7 takes a snapshot and tag 6 toggles recording. The superclass still receives
     * every tag afterwards.
     */
    @Override
    public void onToolBarClick(View v, int tag) {
        if (tag == 7) {
            takeSnapshot();
        } else if (tag == 6) {
            toggleVideoRecord();
        }
        super.onToolBarClick(v, tag);
    }

    /**
     * Ignores windows other than the selected one. Starting a record locks both record progress
     * bars, marks the record icon, and stores the start time both in recordStartTime and in the
     * window's extras.
     */
    @Override
    public void onRecordStateChanged(int windowId) {
        int selectedWinID = videoView.getSelectedWinID();
        if (windowId == selectedWinID) {
            final boolean isRecording = videoView.isRecording(windowId);
            if (isRecording) {
                horizontalToolBar.setRecordProgressBarTouchable(false);
                verticalToolBar.setRecordProgressBarTouchable(false);
                iconSecond.setSelected(true);
                horizontalToolBar.setRecord(1);
                toastWithImg(videoView.getResources().getString(R.string.play_module_video_media_start_record), R.drawable.play_module_menu_record_hor_normal);
                recordStartTime = System.currentTimeMillis();
                Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
                videoView.setExtra(windowId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", recordStartTime);
            } else {
                horizontalToolBar.setRecordProgressBarTouchable(true);
                verticalToolBar.setRecordProgressBarTouchable(true);
                iconSecond.setSelected(false);
                horizontalToolBar.setRecord(0);
                videoView.getStringProperty(windowId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
                String recordPath = videoView.getStringProperty(windowId, "lc.player.property.PLAYER_RECORD_PATH");
                // The start time is read from the window extra and falls back to recordStartTime
                // when the extra is absent. It goes with the record path to renameRecordFile,
                // whose second name is loaded as the thumbnail.
                Serializable stateTime = videoView.getExtra(windowId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
                Long startRecordTime = recordStartTime;
                if (stateTime != null) {
                    startRecordTime = (Long) stateTime;
                }
                Logger2.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + startRecordTime);
                showDefaultShade();
                // Screen type 5 is passed in full screen; otherwise the window's position is
                // passed.
                int screenType = videoView.isFullScreen() ? 5 : videoView.getWindowPosByWinID(selectedWinID);
                String[] fileNames = renameRecordFile(startRecordTime, recordPath);
                if (thumbImageView != null) {
                    thumbImageView.loadThumb(fileNames[1], videoView, screenType);
                }
                PlayUtils.schedulePlayTimeout(getHandler());
                // Resetting to 0 marks that no recording is running.
                recordStartTime = 0L;
            }
        }
    }

    /**
     * Acts only for the current window. Pausing stops any running record and disables both record
     * controls.
     */
    @Override
    public void onPauseOrResume(int windowId) {
        if (windowId != getCurrentWindowId()) {
            return;
        }

        ProviderFactory.getStatisticsProvider().onEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");

        final boolean isOnPause = PlayState.PAUSE == videoView.getPlayState(windowId);
        if (isOnPause) {
            if (videoView.isRecording(windowId)) {
                videoView.stopRecord(windowId);
            }
            verticalToolBar.setPlay(false);
            iconSecond.setEnabled(false);

            horizontalToolBar.setPlay(false);
            horizontalToolBar.setRecordEnabled(false);
        } else if (PlayState.PLAYING == videoView.getPlayState(windowId)) {
            verticalToolBar.setPlay(true);
            horizontalToolBar.setPlay(true);

            // Recording stays enabled for any source other than RecordInfo2, and for a RecordInfo2
            // only when the play speed value is 1. Example: a RecordInfo2 at speed value 2
            // disables both record controls, while a RecordFileInfo at any speed keeps them
            // enabled.
            final int seekStatus = videoView.getPlaySpeed(windowId);
            PlayerSource source = videoView.getPlayerSource(windowId);
            boolean isCloudFile = source != null && source instanceof RecordInfo2;
            iconSecond.setEnabled(isCloudFile == false || seekStatus == 1);
            horizontalToolBar.setRecordEnabled(isCloudFile == false || seekStatus == 1);
        }
    }

    /**
     * The snapshot and record icons, disabled in initExtraViews, are enabled only when the current
     * window begins playing.
     */
    @Override
    public void onPlayerBegin(int windowId) {
        super.onPlayerBegin(windowId);
        if (windowId == getCurrentWindowId()) {
            iconFirst.setEnabled(true);
            iconSecond.setEnabled(true);
        }
    }

    /**
     * PAUSE resumes with the local check. Null, STOPPED or FINISHED starts a fresh playback
     * through the permission and network checks. PLAYING pauses, and any other state does nothing.
     */
    void togglePlayPause() {
        final int selectedWinId = getCurrentWindowId();
        final PlayState videoPlayState = videoView.getPlayState(selectedWinId);
        if (videoPlayState == PlayState.PAUSE) {
            playWithNetworkCheck(selectedWinId, true);
        } else {
            if (videoPlayState == null || videoPlayState == PlayState.STOPPED || videoPlayState == PlayState.FINISHED) {
                startPlayback(selectedWinId);
            } else if (videoPlayState == PlayState.PLAYING) {
                videoView.pause(selectedWinId);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int v) {
        super.onCommonTitleClick(v);
        if (v == CommonTitle.ID_RIGHT) { //标题栏删除录像文件
            deleteRecord();
        }
    }

    /**
     * Called from RecordDownloadTask just before an existing download task is re-queued.
     */
    protected abstract void checkStorageAvailable();

    /**
     * Starts or restarts the download of recordInfo, using the naming key given at construction,
     * which is stored as savePath.
     */
    private class RecordDownloadTask implements Runnable {

        final String savePath;

        RecordDownloadTask(String keyToName) {
            savePath = keyToName;
        }

        public String getSavePath() {
            return savePath;
        }

        @Override
        public void run() {
            // Looks up a stored task by the record's id. If there is none, a fresh download starts
            // with the device code as the second argument and savePath as the third.
            DownloadTask task = ProviderFactory.getDownloadDbProvider().queryTask(recordInfo.getId());
            if (task == null) {
                ArrayList<RecordInfo> targetRecords = new ArrayList<RecordInfo>();
                targetRecords.add(recordInfo);
                ProviderFactory.getCloudRecordDownloadProvider().downloadRecords(targetRecords, recordInfo.getDeviceSnCode(), getSavePath());
            } else {
                // An existing task is reset (state 2, zero progress and downloaded size, retry
                // count -1, savePath as its etag). It is then re-queued on DownloadManager2 and
                // reported to the progress hook.
                checkStorageAvailable();
                task.setState(2);
                task.setProgress(0.0F);
                task.setEtag(getSavePath());
                task.setRetryCount(-1);
                task.setDownloadedSize(0L);
                DownloadManager2.getInstance(ProviderFactory.getAppProvider().getContext()).enqueueTask(task);
                onDownloadProgress(task);
            }
        }
    }
}
