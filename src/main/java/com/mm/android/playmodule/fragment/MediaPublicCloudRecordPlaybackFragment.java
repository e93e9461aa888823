/*
 * Plays back one cloud record in the selected video window and manages downloading that record to
 * local storage. onActivityCreated has a RecordPlayPresenter start playback and sets both toolbars
 * up, either with relative seconds for header records (no seeking) or with the record's absolute
 * start and end times. Player callbacks then enable or disable controls according to play state
 * and speed, and muting is tied to isNormalRecord and fullscreen. Encrypted covers and streams are
 * opened with a saved device password or the serial code, and the inherited state field chooses
 * which flow a confirmed password goes to. Download progress comes from a background lookup in
 * onViewCreated and from DownloadTaskListener callbacks, which checkStorageAvailable unregisters.
 */
package com.mm.android.playmodule.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.base.ThreadHelper;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.model.DownloadFailedEvent;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlaybackController;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadCallback2;
import com.mm.android.playmodule.downloadmanager.cloud.DownloadManager2;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.playmodule.ui.DownloadProgressBar;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the cover preview dismissal listener and as the download bar listener. Fields such
 * as recordInfo, device, videoView, playerController, state, fullscreen and loadingResults are not
 * declared here and come from the base fragment.
 */
public class MediaPublicCloudRecordPlaybackFragment extends MediaRecordPlaybackBaseFragment implements CoverPreviewPopupWindow.PreviewDismissListener, DownloadProgressBar.DownloadProgressBarListener {
    /**
     * Record length in whole seconds, set in onActivityCreated; onSeekEnd and clampSeekTime use it
     * to keep seeks at least 3 seconds short of the end, e.g. 60 allows seeking up to 57.
     */
    private int totalDuration;
    /**
     * Starts true and turns false only for CloudHeaderRecord events (updateHeaderRecordFlag);
     * because every mute decision ANDs with it, header records are never muted by those calls.
     */
    private boolean isNormalRecord = true;
    /**
     * Holds each listener that onDownloadProgress registers with DownloadManager2, so
     * checkStorageAvailable can walk the list and unregister each one against its own task.
     */
    private final List<DownloadTaskListener>           downloadListeners = new LinkedList<>();

    /**
     * Takes one of three outcomes: with no thumbnail URL or no device it shows the default
     * drawable and hides the panel; for a device on platform below 2 with encrypt mode 1 and no
     * saved password it shows the default drawable plus the lock button without decoding;
     * otherwise it decodes the thumbnail through FileImageDecoderImpl.
     */
    private void loadCoverImage() {
        String password = resolveDeviceSn(recordInfo.getDeviceSnCode(),recordInfo.getEncryptMode());
        int windowId = getCurrentWindowId();
        final String uri = recordInfo.getBackgroudThumbUrl();
        if(!TextUtils.isEmpty(uri) && device != null){
            // All three conditions must hold to skip decoding; a device on platform 2 or higher
            // with nothing saved goes to the else branch and tries the serial code instead.
            if (device.getDevPlatform() < 2 && recordInfo.getEncryptMode() == 1 && TextUtils.isEmpty(password) ) {
                playerController.setCoverResource(windowId, R.drawable.play_module_common_defaultcover_big);
                playerController.showLockButton(windowId);
            } else {
                // An empty result from resolveDeviceSn falls back to the serial code, so for
                // encrypt mode 0 (where resolveDeviceSn already returns the serial code) and for
                // an unsaved password the decoder gets the serial code.
                final String finalPasswordmPeculiar = TextUtils.isEmpty(password) ? recordInfo.getDeviceSnCode() : password;
                playerController.loadCoverImage(windowId, uri, imageLoadingListener, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(finalPasswordmPeculiar), recordInfo.getDeviceSnCode(), new FileImageDecoderImpl.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        // Records false for this URL after a successful decode; the failure path
                        // in onPasswordConfirmed records true for the same key.
                        loadingResults.put(recordInfo.getBackgroudThumbUrl(), false);
                        Logger2.log("MediaPublicCloudRecordPlaybackFragment", "onSuccess" + result);
                        // The callback may arrive after the fragment has gone inactive or the
                        // record is gone, so the per-URL flag on the video view is written only
                        // while both checks pass: false on success, true on error.
                        if (isFragmentActive() && hasRecord()) {
                            videoView.setBoolExtra(getCurrentWindowId(), uri, false);
                        }

                        // Panel changes are posted to the UI thread; with no activity attached the
                        // update is simply dropped.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playerController.hideCoverPanel(windowId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int error) {
                        Logger2.log("MediaPublicCloudRecordPlaybackFragment", "onError" + error);
                        if (isFragmentActive() && hasRecord()) {
                            videoView.setBoolExtra(getCurrentWindowId(), uri, true);
                        }

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On a failed decode, refreshPlayControls leaves the cover
                                    // hidden if the window is already playing or paused and shows
                                    // the lock button otherwise.
                                    refreshPlayControls();
                                }
                            });
                        }
                    }
                }));
            }
        }else{
            playerController.setCoverResource(windowId, R.drawable.play_module_common_defaultcover_big);
            playerController.hideCoverPanel(windowId);
        }
    }

    /**
     * An already-downloaded record goes straight to the downloaded state. Otherwise the stored
     * task is looked up off the UI thread, its state value is brought in line with the manager's
     * live view, and it is posted to handleDownloadMessage; a null task is still posted and
     * results in the idle state.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recordInfo != null) {
            if (isRecordDownloaded()) {
                downloadProgressBar.setDownloadedState();
            } else {
                ThreadHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            // If the manager is null nothing is posted, and the bar keeps whatever
                            // state it had.
                            final DownloadManager2 manager = DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext());
                            if (manager != null) {
                                DownloadTask task = ProviderFactory.getDownloadDbProvider().queryTaskById(recordInfo.getId());
                                if (task != null) {
                                    // Normalisation: a task the manager is actively running
                                    // becomes state value 0 with progress copied from the
                                    // manager's own task for this record (0 if none), a task that
                                    // is tracked but not active becomes 2, and any other task
                                    // whose getState is not 1 is set to 3 through setState.
                                    if (manager.isActive(task)) {
                                        task.setStateValue(0);
                                        DownloadTask queryTask = manager.findTaskByRecord(recordInfo);
                                        task.setProgress(queryTask == null ? 0.0f : queryTask.getProgress());
                                    } else if (manager.isTracked(task)) {
                                        task.setStateValue(2);
                                    } else if (task.getState() != 1) {
                                        task.setState(3);
                                    }
                                }

                                // The Message only carries the task to the UI thread; obj may be
                                // null.
                                final Message msg = Message.obtain();
                                msg.obj = task;
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleDownloadMessage(msg);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initialize(){
        // The base setup runs first; the header flag is then fixed before any player callback
        // checks it for muting.
        super.initialize();
        updateHeaderRecordFlag();
    }

    private void updateHeaderRecordFlag(){
        if(recordInfo != null && RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType()){
            isNormalRecord = false;
        }
    }

    /**
     * Maps the task's state value to the bar: 0 shows byte progress with downloading text, 3 shows
     * the password-error state when the retry count is 11 and the failed state otherwise, 1 shows
     * idle, and 2 shows zero progress with waiting text. Any other value leaves the bar unchanged,
     * but onDownloadProgress still runs afterwards.
     */
    private void handleDownloadMessage(Message msg){
        final DownloadTask task = (DownloadTask) msg.obj;
        if(task == null){
            downloadProgressBar.setIdleState();
        } else{
            Logger2.log("PublicCloudFragment", "onUpdateDownloadProgressBar: " + task.getStateValue());
            switch(task.getStateValue()){
                case 0:
                    downloadProgressBar.setDownloadProgress(task.getDownloadedSize(), task.getProgressValue(), task.getTotalSize());
                    downloadProgressBar.showDownloadingText();
                    break;
                case 3:
                    // Retry count 11 is what DownloadTaskListener.onFailed stores when it receives
                    // error code 11, so both the restored state and live failures pick the same
                    // bar state.
                    if(task.getRetryCount() == 11){
                        downloadProgressBar.setPasswordErrorState();
                    } else{
                        downloadProgressBar.setDownloadFailedState();
                    }
                    break;
                case 1:
                    downloadProgressBar.setIdleState();
                    break;
                case 2:
                    downloadProgressBar.setDownloadProgress(0L, 0.0f, task.getTotalSize());
                    downloadProgressBar.showWaitingText();
                    break;
            }
            onDownloadProgress(task);
        }
    }

    @Override
    protected void onDownloadProgress(DownloadTask downloadTask) {
        checkStorageAvailable();
        if (downloadTask.getStateValue() == 2 || downloadTask.getStateValue() == 0) {
            DownloadTaskListener downloadTaskListener = new DownloadTaskListener(downloadTask);
            DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).addListener(downloadTask, downloadTaskListener);
            downloadListeners.add(downloadTaskListener);
        }
    }

    @Override
    protected String getSubtitle() {
        return recordInfo.getBackgroudThumbUrl();
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        // The presenter is tagged with this class's simple name.
        return new RecordPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    protected void initExtraViews(View contentView) {
        super.initExtraViews(contentView);
        // The speed icon is found in the content view and wired to onClick, which routes its id to
        // toggleSpeed.
        landscapeIcon = (ImageView) contentView.findViewById(R.id.iv_landscape_speed_change);
        landscapeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.iv_landscape_speed_change){
            toggleSpeed();
        }
    }

    /**
     * Works only when the selected window holds a camera, and steps to the value
     * PlayUtils.nextStreamType gives for the current speed. The toolbar and icon are not touched
     * here; applySpeed refreshes them from onSpeedChanged and onWindowSelected.
     */
    private void toggleSpeed(){
        int windowId = videoView.getSelectedWinID();
        if(videoView.isCameraExist(windowId)){
            final int currentSpeed = videoView.getPlaySpeed(windowId);
            int newSpeed = PlayUtils.nextStreamType(currentSpeed);
            videoView.setPlaySpeed(windowId,newSpeed);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The download bar is always made visible and wired here, even when recordInfo is null and
        // no playback starts.
        super.onActivityCreated(savedInstanceState);
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setDownloadProgressBarListener(this);
        ProviderFactory.getStatisticsProvider().reportEvent("C07_CloudPlayBack", "C07_CloudPlayBack");
        if (recordInfo != null) {
            ((RecordPlayPresenter) getPresenter()).playRecord(videoView, recordInfo);
            if(recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord){
                // Each bound is truncated to whole seconds before subtracting, e.g. start 1500 ms
                // and end 4400 ms give 4 - 1 = 3, whereas the else branch divides the difference
                // and would give 2900 / 1000 = 2.
                totalDuration = (int)(recordInfo.getEndTime()/1000 - recordInfo.getStartTime()/1000);
                verticalToolBar.setHlsHeaderRecord(true);
                horizontalToolBar.setHlsHeaderRecord(true);
                // Header records get a relative 0-to-totalDuration timeline with seeking disabled
                // and the speed icon hidden; other records get seeking and absolute timestamps.
                verticalToolBar.setSupportSeek(false);
                landscapeIcon.setVisibility(View.GONE);
                verticalToolBar.setRelativeStartTime(0L);
                verticalToolBar.setRelativeEndTime(totalDuration);
                horizontalToolBar.setRelativeStartTime(0L);
                horizontalToolBar.setRelativeEndTime(totalDuration);
            }else{
                verticalToolBar.setSupportSeek(true);
                landscapeIcon.setVisibility(View.VISIBLE);
                verticalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
                verticalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
                horizontalToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
                horizontalToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
                totalDuration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
            }
        }
    }

    private void showPasswordDialog(int index, int errorString) {
        // Passes false and the given error string resource to the shared encrypt dialog helper,
        // keyed by the window index.
        PlayUtils.showEncryptInputDialog(getActivity(), this, index, false, errorString);
    }

    @Override
    protected void updatePlayerControls() {
        // Header records use the thumbnail URL directly as the cover and hide the panel at once;
        // other records go through the decrypting loadCoverImage path. Afterwards the audio is
        // muted only for a normal record outside fullscreen.
        if(recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord){
            int currentWinID = getCurrentWindowId();
            playerController.setCoverUrl(currentWinID, recordInfo.getBackgroudThumbUrl());
            playerController.hideCoverPanel(currentWinID);
        }else{
            loadCoverImage();
        }
        ((PlaybackController) playerController).setAudioMuted(getCurrentWindowId(), isNormalRecord && !fullscreen);
    }

    @Override
    public void onPlayClick(int winId) {
        startPlayback(winId);
    }

    // Encrypted devices use the saved password, others the serial number
    private String resolveDeviceSn(String id, int encryptMode){
        // Any non-zero mode takes the saved password, not only mode 1; callers check the result
        // with TextUtils.isEmpty before using it.
        return encryptMode != 0 ? ProviderFactory.getDeviceProvider().getSavedPassword(id) : id;
    }

    @Override
    protected void updateLayoutForOrientation(Configuration newConfig) {
        super.updateLayoutForOrientation(newConfig);
        // Muting is only recomputed when the selected window has no state or is paused: such a
        // normal record is muted in portrait and unmuted in landscape, and a playing window keeps
        // its current mute setting.
        PlayState windowState = videoView.getPlayState(videoView.getSelectedWinID());
        if (windowState == null || windowState == PlayState.PAUSE) {
            ((PlaybackController) playerController).setAudioMuted(getCurrentWindowId(),isNormalRecord && (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT));
        }
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView view) {
        // Taps on the cover image open the preview popup, and UiUtils.isFastClick drops rapid
        // repeat taps. The config turns off the loading indicator, on-cover controls and dynamic
        // cover.
        return new PlaybackController(view, this, new CoverView.ImageCheckListener() {
            @Override
            public void onImageCheck(int windowId) {
                if (!UiUtils.isFastClick()) {
                    showCoverPreviewPopup();
                }
            }
        }, new PlayConfig.Builder().setShowLoading(false).setShowControls(false).setDynamicCover(false).setActivity(getActivity()).build());
    }

    @Override
    public void onPauseOrResume(final int winId) {
        // Other windows are ignored. The play state is read before the base class handles the
        // pause or resume, so the mute value reflects the state as it was before that handling.
        if (winId == getCurrentWindowId()) {
            ((PlaybackController) playerController).setAudioMuted(getCurrentWindowId(), isNormalRecord && !fullscreen && PlayState.PAUSE == videoView.getPlayState(winId));
            super.onPauseOrResume(winId);
        }
    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {
        super.onWindowSelected(winId, x, y);
        // The speed shown on the toolbar and the landscape icon is resynced on each selection.
        int speed = videoView.getPlaySpeed(winId);
        applySpeed(speed);
    }

    /**
     * The icon's drawable level is set to the raw speed value, so the icon's level list has to
     * match the speeds videoView reports.
     */
    private void applySpeed(final int speed) {
        verticalToolBar.setPlaySpeed(speed);
        landscapeIcon.setImageLevel(speed);
    }

    /**
     * Marks the window with POPUP_WINDOW_SHOWN while the preview is up and changes playback around
     * it. The popup decodes with the saved password, or the serial code when none is saved, and
     * reports download results as toasts.
     */
    private void showCoverPreviewPopup() {
        if (recordInfo == null || getActivity() == null) {
            return;
        }
        startOrientationTracking();
        CoverPreviewPopupWindow popupWindow = new CoverPreviewPopupWindow(getActivity(), -1, -1, new CoverPreviewPopupWindow.PopupListener() {
            @Override
            public void onShown() {
                videoView.setBoolExtra(getCurrentWindowId(), "POPUP_WINDOW_SHOWN", true);
                PlayState playState = videoView.getPlayState(getCurrentWindowId());
                // A paused window stays paused, a playing one is paused, and any other state (null
                // included) is told to play.
                if (playState != PlayState.PAUSE) {
                    if (playState == PlayState.PLAYING) {
                        videoView.pause(getCurrentWindowId());
                    } else {
                        videoView.play(getCurrentWindowId());
                    }
                }
            }

            @Override
            public void onDismissed(boolean isChecked) {
                videoView.setBoolExtra(getCurrentWindowId(), "POPUP_WINDOW_SHOWN", false);
                final int currentWinID = videoView.getSelectedWinID();
                PlayState state = videoView.getPlayState(currentWinID);
                // On dismissal a paused window resumes, a null or FINISHED window is left alone,
                // and any other state restarts playback. This uses the selected window id, while
                // onShown uses getCurrentWindowId.
                if (state == PlayState.PAUSE) {
                    resumePlayback(currentWinID);
                } else if (state != null && state != PlayState.FINISHED) {
                    startPlayback(currentWinID);
                }
                startOrientationTracking();
            }
        });

        popupWindow.setActivity(getActivity().getSupportFragmentManager(), getActivity());

        String uniqueId = recordInfo.getDeviceSnCode();
        String password = ProviderFactory.getDeviceProvider().getSavedPassword(uniqueId);
        // Unlike loadCoverImage, this choice ignores the encrypt mode and platform: an empty saved
        // password always falls back to the serial code.
        final String deviceNameCipher = TextUtils.isEmpty(password) ? uniqueId : password;
        popupWindow.setPassword(deviceNameCipher);

        // A null or empty URL is passed as "", so the popup never receives null.
        if (TextUtils.isEmpty(recordInfo.getBackgroudThumbUrl())) {
            popupWindow.showCover("", recordInfo.getDeviceSnCode());
        } else {
            popupWindow.showCover(recordInfo.getBackgroudThumbUrl(), recordInfo.getDeviceSnCode());
        }

        popupWindow.setDismissListener(this);
        popupWindow.setDownloadCallback(new CoverPreviewPopupWindow.DownloadCallback() {
            @Override
            public void onSuccess() {
                MediaPublicCloudRecordPlaybackFragment.this.toast(R.string.common_saved_to_my_file);
            }

            @Override
            public void onFailure() {
                toast(R.string.mobile_common_bec_common_timeout);
            }
        });
        popupWindow.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    @Override
    public void onPlayerLoading(int windowId) {
        int speed = videoView.getPlaySpeed(windowId);
        verticalToolBar.setPlaySpeed(speed);
        landscapeIcon.setImageLevel(speed);
       // The left toolbar is shown only in fullscreen.
       leftToolbarLayout.setVisibility(fullscreen ? View.VISIBLE:View.GONE);

        verticalToolBar.setPlayEnabled(false);
        verticalToolBar.setPlay(true);
        iconSecond.setSelected(false);
        iconSecond.setEnabled(false);
        horizontalToolBar.setPlayEnabled(false);
        horizontalToolBar.setPlay(true);
        horizontalToolBar.setRecordProgressBarTouchable(false);

        // Encrypt mode 1 uses the saved password; if none is saved it uses "" when the password
        // feature is disabled and the serial code otherwise. Mode 0 uses the serial code, and any
        // other mode, e.g. 2, leaves "".
        String password = "";
        if (recordInfo.getEncryptMode() == 1) {
            password = ProviderFactory.getDeviceProvider().getSavedPassword(recordInfo.getDeviceSnCode());
            if (TextUtils.isEmpty(password)) {
                if (ProviderFactory.getFuncControlProvider().isPasswordDisabled()) {
                    password = "";
                } else {
                    password = recordInfo.getDeviceSnCode();
                }
            }
        } else if (recordInfo.getEncryptMode() == 0) {
            password = recordInfo.getDeviceSnCode();
        }
        videoView.setEncryptPassword(windowId, password);

        UniChannelInfo channelInfo = null;
        // A BusinessException from the cache is only printed; channelInfo then stays null and is
        // still passed to hasShareFunction in the non-header branch.
        try {
            channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannel(channelUuid);
            if (channelInfo != null) {
                videoView.setExtra(getCurrentWindowId(), "channelInfo", channelInfo);
                getTitle().setTitleTextCenter(channelInfo.getName());
                titleView.setText(channelInfo.getName());
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        getTitle().setTitleTextRight(R.drawable.play_module_nav_icon_delete_selector);

        // Header records take the title from the record's channel name, overriding any cache title
        // set above. They enable the right title button, the third icon and the download bar, set
        // the audio property on and show sound as on.
        if(RecordInfo.RecordEventType.CloudHeaderRecord == recordInfo.getEventType()){
            getTitle().setTitleTextCenter(recordInfo.getChannelName());
            titleView.setText(recordInfo.getChannelName());
            getTitle().setTitleRightEnabled(true, 2);

            iconThird.setEnabled(true);
            downloadProgressBar.setEnabled(true);
            downloadProgressBar.setAlpha(1.0f);

            videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.PLAYER_AUDIO", true);

            verticalToolBar.setSound(1);
            horizontalToolBar.setSound(1);
        }else{ //说明是云录像
            // When hasShareFunction reports false for this channel and the value 64, the right
            // title button, third icon and download bar are disabled and the bar is dimmed to 0.3;
            // otherwise they keep their earlier state.
            if(!MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64)) {
                getTitle().setTitleRightEnabled(false, 2);
                iconThird.setEnabled(false);
                downloadProgressBar.setEnabled(false);
                downloadProgressBar.setAlpha(0.3f);
            }
        }

        // The panel is hidden first; loadCoverImage may then show the default cover or the lock
        // button again.
        playerController.hideCoverPanel(getCurrentWindowId());

        loadCoverImage();
        ((PlaybackController) playerController).setAudioMuted(getCurrentWindowId(), isNormalRecord && !fullscreen);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFailed(DownloadFailedEvent event) {
        downloadProgressBar.setDownloadFailedState();
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    @Override
    public void onPlayerTime(int winId, long displayTime) {
        // Both toolbars get the same display time so portrait and landscape stay in step.
        verticalToolBar.setCurrentTime(displayTime);
        horizontalToolBar.setCurrentTime(displayTime);
    }

    @Override
    public void onAddCamera(int winId) {
        // Locks the play, record and seek controls for the current window; onPlayerBegin enables
        // them again according to speed.
        if (winId == getCurrentWindowId()) {
            iconSecond.setEnabled(false);
            iconFirst.setEnabled(false);
            verticalToolBar.setPlayEnabled(false);
            verticalToolBar.setPlay(false);
            verticalToolBar.setRecordProgressBarTouchable(false);

            horizontalToolBar.setPlayEnabled(false);
            horizontalToolBar.setPlay(false);
            horizontalToolBar.setRecordProgressBarTouchable(false);
            ((PlaybackController) playerController).setAudioMuted(getCurrentWindowId(), isNormalRecord && !fullscreen);
        }
    }

    @Override
    public void onSpeedChanged(int winId) {
        super.onSpeedChanged(winId);
        final int windowId = winId;
        int windowSpeed = videoView.getPlaySpeed(windowId);
        applySpeed(windowSpeed);

        // As on the alarm message page: a recording running across the speed change is ended.
        if (videoView.isRecording(windowId)) {
            videoView.stopRecord(windowId);
        }

        PlayState windowState = videoView.getPlayState(windowId);
        // Play or pause stays usable at speed 1 while playing or paused, but the second icon and
        // seeking need speed 1 and PLAYING. E.g. speed 2 while playing disables all four, and
        // speed 1 while paused enables only play.
        boolean hasOriginSpeedAndPlaying = (windowState == PlayState.PLAYING || windowState == PlayState.PAUSE) && windowSpeed == 1;
        boolean hasOriginSpeed = (windowState == PlayState.PLAYING) && windowSpeed == 1;

        verticalToolBar.setPlayEnabled(hasOriginSpeedAndPlaying);
        horizontalToolBar.setPlayEnabled(hasOriginSpeedAndPlaying);
        iconSecond.setEnabled(hasOriginSpeed);
        horizontalToolBar.setRecordProgressBarTouchable(hasOriginSpeed);
    }

    /**
     * Reaching the end puts the window into the same locked-control state as adding a camera.
     */
    @Override
    public void onPlayerFinished(int winId) {
        // 云录像播放完停止播放
        onAddCamera(winId);
    }

    @Override
    public void onAuthFailed(final int index, boolean visible) {
        // Reloads the cover and sets CAN_PLAY to false. If the password dialog is already showing
        // it gets the error; otherwise with no saved password the permission check runs, and with
        // a saved one the dialog opens with the error text.
        loadCoverImage();
        videoView.setBoolExtra(index, "lc.player.property.CAN_PLAY", false);
        VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
        if (dialog != null && dialog.isVisible()) {
            dialog.showError(R.string.play_module_common_password_error_short);
        } else {
            String password = ProviderFactory.getDeviceProvider().getSavedPassword(recordInfo.getDeviceSnCode());
            if (TextUtils.isEmpty(password)) {
                checkPlayPermission(index, false);
            } else {
                showPasswordDialog(index, R.string.play_module_common_password_error_short);
            }
        }

        // The password that just failed is cleared: the RTSP auth password when visible is true,
        // or else the source's password through its Encryptable cast.
        PlayerSource source = videoView.getPlayerSource(index);
        if (visible) {
            videoView.setRtspAuthPassword(index, "");
        } else if (source != null) {
            ((Encryptable) source).setPassword("");
        }

        ((PlaybackController) playerController).setAudioMuted(getCurrentWindowId(), isNormalRecord && !fullscreen);
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Only the right title button is reported as a delete event; every index then goes to the
        // base handler.
        if (index == CommonTitle.ID_RIGHT) {
            ProviderFactory.getStatisticsProvider().reportEvent("C10_cloud_Record_Delete", "C10_cloud_Record_Delete");
        }
        super.onCommonTitleClick(index);
    }

    private void startDownload() {
        // The statistic is reported before the debounce, so rapid clicks are still counted even
        // though only the first starts a download.
        ProviderFactory.getStatisticsProvider().reportEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if (UiUtils.isFastClick()) {
            return;
        }
        if (recordInfo != null) {
            downloadRecord(recordInfo.getDeviceSnCode());
        }
    }

    @Override
    public void onPlayerBegin(int winId) {
        // When a record exists, the window's current speed is applied again and the controls are
        // enabled only at speed 1. A working source password is persisted, audio is unmuted and
        // this window's password dialog is closed.
        super.onPlayerBegin(winId);
        final int windowId = winId;
        if(hasRecord()){
            int playSpeed = videoView.getPlaySpeed(windowId);
            boolean isOriginSpeed = playSpeed == 1;
            videoView.setPlaySpeed(windowId, playSpeed);

            verticalToolBar.setPlayEnabled(isOriginSpeed);
            iconSecond.setEnabled(isOriginSpeed);
            horizontalToolBar.setPlayEnabled(isOriginSpeed);
            horizontalToolBar.setRecordProgressBarTouchable(isOriginSpeed);

            final String uniqueId = recordInfo.getDeviceSnCode();
            RecordInfo2 cloudInfo2 = (RecordInfo2) videoView.getPlayerSource(windowId);
            if (cloudInfo2 != null) {
                String password = cloudInfo2.getPassword();
                // A password equal to the serial code is the fallback used in onPlayerLoading and
                // is not saved; any other password the stream started with is saved for the
                // device.
                if (!TextUtils.equals(uniqueId, password)) {
                    ProviderFactory.getDeviceProvider().savePassword(uniqueId, password);
                }
            }
            ((PlaybackController) playerController).setAudioMuted(getCurrentWindowId(), false);

            PlayUtils.dismissEncryptInputDialog(getActivity(), windowId);
        }
    }

    @Override
    public void onPlayerFinishedBegin(int winId) {
        // For the current window a stream still playing is stopped, and the progress bars stay
        // touchable, so onSeekEnd's restart branch can start playback again from a chosen point.
        final int currentWinID = getCurrentWindowId();
        if (winId == currentWinID) {
            if ((videoView.getPlayState(winId) == PlayState.PLAYING)) {
                videoView.stopAt(winId);
            }
            verticalToolBar.setPlay(false);
            verticalToolBar.setRecordProgressBarTouchable(true);
            iconFirst.setEnabled(false);
            iconSecond.setEnabled(false);
            horizontalToolBar.resetControlStates();
            horizontalToolBar.setRecordProgressBarTouchable(true);
            ((PlaybackController) playerController).setAudioMuted(currentWinID, false);
        }
    }

    @Override
    public void onPlayerStopped(int winId) {
        if(winId == getCurrentWindowId()){
            // Zeroes the source's play start time, which onProgressUpdated otherwise leaves at the
            // last dragged position.
            RecordInfo2 cloudInfo2 = (RecordInfo2) videoView.getPlayerSource(getCurrentWindowId());
            if (cloudInfo2 != null) {
                cloudInfo2.setPlayStartTime(0);
            }
            ((PlaybackController) playerController).setAudioMuted(getCurrentWindowId(), false);
            verticalToolBar.resetControls();
            horizontalToolBar.resetControlStates();
        }
    }

    @Override
    public void onPlayerError(int winId, final String errorString, int errorCode) {
        int windowId = winId;
        // Only the current window's password dialog is dismissed.
        if(windowId == getCurrentWindowId()){
            PlayUtils.dismissEncryptInputDialog(getActivity(), windowId);
        }
    }

    @Override
    public void onSoundChanged(int winId) {
        if(winId == getCurrentWindowId()){
            // The same sound state, 1 for open and 0 for closed, is pushed to both toolbars.
            verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
            horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
        }
    }

    @Override
    protected void takeSnapshot() {
        // The statistic is reported before the base snapshot runs.
        ProviderFactory.getStatisticsProvider().reportEvent("C14_video_snapshot", "C14_video_snapshot");
        super.takeSnapshot();
    }

    @Override
    protected void toggleVideoRecord(){
        // The statistic is reported on each toggle, whether recording starts or stops.
        ProviderFactory.getStatisticsProvider().reportEvent("C13_video_Record", "C13_video_Record");
        super.toggleVideoRecord();
    }

    @Override
    public void onToolBarClick(View itemView, int itemId) {
        // Item 9 toggles play or pause and item 13 steps the speed; every item id, including
        // these, is then passed to the base handler.
        switch (itemId){
            case 9:
                togglePlayPause();
                break;
            case 13:
                toggleSpeed();
                break;
            default:
                break;
        }
        super.onToolBarClick(itemView,itemId);
    }

    @Override
    public void onSeekEnd(PlaybackControl view, int percent) {
        // The seek value is on the same seconds scale as totalDuration. With totalDuration 60, a
        // PAUSE or PLAYING window seeks to 1 for 0, 30 for 30 and 57 for 59. A null, STOPPED or
        // FINISHED window restarts playback instead, and any other state does nothing.
        int windowId = getCurrentWindowId();
        PlayState windowState = videoView.getPlayState(windowId);
        if (windowState != null && windowState != PlayState.STOPPED && windowState != PlayState.FINISHED) {
            if (windowState == PlayState.PAUSE || windowState == PlayState.PLAYING) {
                videoView.seek(getCurrentWindowId(), percent == 0 ? 1 : clampSeekTime(percent));
            }
        } else {
            RecordInfo2 recordInfo2 = (RecordInfo2) videoView.getPlayerSource(windowId);
            // Near the end, restart a few seconds earlier so playback can begin
            if (recordInfo2 != null && percent >= totalDuration - 3) {
                // E.g. a drag to 59 of 60 stores 59 through onProgressUpdated, which is moved here
                // to 56 before playback restarts.
                recordInfo2.setPlayStartTime(recordInfo2.getPlayStartTime() - 3);
            }

            startPlayback(windowId);
        }
    }

    /**
     * Caps the value at totalDuration - 3 and passes smaller values through unchanged.
     */
    private int clampSeekTime(int duration){
        return duration >= totalDuration - 3 ? totalDuration - 3 : duration;
    }

    @Override
    public void onProgressUpdated(PlaybackControl view, int duration) {
        // Stores the dragged position as the source's start time, which onSeekEnd's restart branch
        // reads.
        RecordInfo2 recordInfo2 = (RecordInfo2) videoView.getPlayerSource(getCurrentWindowId());
        if (recordInfo2 != null) {
            recordInfo2.setPlayStartTime(duration);
        }
    }

    @Override
    public void onLockClick(int winId) {
        // State 101 routes the next confirmed password in onPasswordConfirmed to the cover-unlock
        // branch.
        state = 101;
        checkPlayPermission(winId, false);
    }

    @Override
    public void onPasswordConfirmed(int windowId, String password) {
        // Dispatches on the inherited state: 101 decodes the cover with the typed password and
        // starts playback on success, 102, 260 and 259 apply it to the stream and resume, and 104
        // downloads with it. With no record the dialog is just dismissed.
        super.onPasswordConfirmed(windowId, password);
        if (recordInfo == null) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
        } else {
            if (state == 101) {
                ProviderFactory.getStatisticsProvider().reportEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
                final String finalPasswordmPeculiar = password;
                playerController.loadCoverImage(windowId, recordInfo.getBackgroudThumbUrl(), imageLoadingListener, new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(finalPasswordmPeculiar), recordInfo.getDeviceSnCode(), new FileImageDecoderImpl.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        loadingResults.put(recordInfo.getBackgroudThumbUrl(), false);
                        String deviceSnode = recordInfo.getDeviceSnCode();
                        UniDeviceInfo info = null;
                        try {
                            info = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(deviceSnode);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        // A decoder result equal to the serial code leaves the stream password and
                        // CAN_PLAY unchanged. Any other result is applied to the stream and saved
                        // only when the cached device is on platform 2 or higher; a failed or null
                        // lookup skips saving.
                        if (!TextUtils.equals(result, recordInfo.getDeviceSnCode())) {
                            if (info != null && info.getDevPlatform() >= 2) {
                                ProviderFactory.getDeviceProvider().savePassword(deviceSnode, result);
                            }
                            videoView.setEncryptPassword(getCurrentWindowId(), result);
                            videoView.setBoolExtra(getCurrentWindowId(), "lc.player.property.CAN_PLAY", true);
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playerController.hideLockButton(windowId);
                                    playerController.hideCoverPanel(windowId);
                                    VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                                    if (dialog != null && dialog.isVisible()) {
                                        dialog.clearPassword();
                                        dialog.hideKeyboard();
                                        dialog.dismiss();
                                    }
                                    // Playback starts in both cases once the cover decodes, even
                                    // when the result equalled the serial code.
                                    startPlayback(getCurrentWindowId());
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(int error) {
                        // Marks this URL as failed, the opposite of the success path, before the
                        // error tip and lock button are shown.
                        loadingResults.put(recordInfo.getBackgroudThumbUrl(), true);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PlayUtils.showPasswordErrorTip(getActivity(), windowId, false);
                                    refreshPlayControls();
                                }
                            });
                        }
                    }
                }));
            } else if (state == 102 || state == 260 || state == 259) {
                ProviderFactory.getStatisticsProvider().reportEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
                videoView.setEncryptPassword(windowId, password);
                videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", true);
                videoView.resume(windowId);
            } else if (state == 104) {
                // State 104 comes from onPasswordRetryClick, so a password typed after a failed
                // download retries the download.
                downloadRecordIfAllowed(recordInfo.getDeviceSnCode(), password);
            }
        }
    }

    /**
     * Hides the lock and cover only when a camera exists and the window is paused or playing; any
     * other case shows the lock button.
     */
    private void refreshPlayControls(){
        int winId = getCurrentWindowId();
        PlayState windowState = videoView.getPlayState(winId);
        if(videoView.isCameraExist(winId) && (windowState == PlayState.PAUSE || windowState == PlayState.PLAYING)){
            playerController.hideLockButton(winId);
            playerController.hideCoverPanel(winId);
        }else{
            playerController.showLockButton(winId);
        }
    }

    @Override
    public void onDismissed(Object obj, boolean isResume, String windowPassword) {
        // For a window that is neither paused nor stopped (null included), isResume refreshes the
        // controls and otherwise the lock and cover are hidden. The matched-password step runs in
        // every case.
        PlayState windowState = videoView.getPlayState(videoView.getSelectedWinID());
        if(windowState != PlayState.PAUSE && windowState != PlayState.STOPPED){
            if (isResume) {
                refreshPlayControls();
            } else {
                playerController.hideLockButton(getCurrentWindowId());
                playerController.hideCoverPanel(getCurrentWindowId());
            }
        }
        saveMatchedPassword(windowPassword);
    }

    /**
     * Nothing is persisted here: the window password is applied to the stream only when it is
     * non-empty, a camera exists, a record exists and it equals the device's saved password.
     */
    private void saveMatchedPassword(String windowPassword){
        final String windowSnCode = recordInfo.getDeviceSnCode();
        if(!TextUtils.isEmpty(windowPassword)
                && videoView.isCameraExist(getCurrentWindowId())
                && hasRecord()
                && TextUtils.equals(windowPassword, ProviderFactory.getDeviceProvider().getSavedPassword(windowSnCode))){
            videoView.setEncryptPassword(getCurrentWindowId(), windowPassword);
        }
    }

    @Override
    public void onDownloadClick() {
        startDownload();
    }

    @Override
    public void onRetryClick() {
        // The statistic is reported before the debounce. With no stored task a fresh download
        // starts; otherwise listeners are detached, the task is reset to waiting with 0 progress,
        // enqueued, and onDownloadProgress registers a new listener for it.
        ProviderFactory.getStatisticsProvider().reportEvent("C11_cloud_Record_Download", "C11_cloud_Record_Download");
        if(UiUtils.isFastClick()) {
            return;
        } else if(recordInfo !=null) {
            DownloadTask task = ProviderFactory.getDownloadDbProvider().queryTaskById(recordInfo.getId());
            if(task == null){
                downloadRecord(recordInfo.getDeviceSnCode());
                return;
            }
            checkStorageAvailable();
            task.setStateValue(2);
            task.setProgress(0.0f);
            DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).enqueueTask(task);
            onDownloadProgress(task);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are unregistered before the base tears the views down, so later manager
        // callbacks no longer reach this fragment's bar.
        checkStorageAvailable();
        super.onDestroyView();
    }

    @Override
    public void onCancelClick() {
        // Only a task the manager still holds for this record is paused; the bar goes idle and
        // listeners are detached in every case.
        DownloadTask task = DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).findTaskByRecord(recordInfo);
        if(task != null){
            DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).pauseTask(task);
        }
        downloadProgressBar.setIdleState();
        checkStorageAvailable();
    }

    @Override
    protected void checkStorageAvailable() {
        for(DownloadTaskListener listener: downloadListeners) {
            DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getContext()).removeListener(listener.task, listener);
        }
    }

    @Override
    public void onPasswordRetryClick() {
        // State 104 makes the next confirmed password go to downloadRecordIfAllowed.
        state = 104;
        checkPlayPermission(getCurrentWindowId(), false);
    }

    /**
     * An inner class, so it reaches the fragment's bar, activity and state. Each instance mirrors
     * the manager's callbacks for one task into that task's state value and the download bar; UI
     * work is posted to the main thread and skipped when no activity is attached.
     */
    class DownloadTaskListener implements DownloadCallback2 {
        private final DownloadTask task;

        public DownloadTaskListener(DownloadTask task){
            this.task = task;
        }

        @Override
        public void onFinished() {
            // The state value is set before posting, so any onProgress that follows sees 1 and
            // returns early.
            task.setStateValue(1);
            if(getActivity() != null) {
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
            Logger2.log("PublicCloudFragment", "onDownloadFail");
            // Set before posting, so later progress callbacks are ignored; the retry count chooses
            // between the password-error and failed states.
            task.setStateValue(3);
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (task.getRetryCount() == 11) {
                            downloadProgressBar.setPasswordErrorState();
                        } else {
                            downloadProgressBar.setDownloadFailedState();
                        }
                    }
                });
            }
        }

        @Override
        public void onProgress(final long finishedSize, final long totalSize, int speed) {
            Logger2.log("PublicCloudFragment", "onDownloadProgress finishedSize = " + finishedSize + " totalSize = " + totalSize);
            // This local shadows the fragment's state field, which is why the check further down
            // qualifies it with the outer class.
            int state = task.getStateValue();
            if (state != 2 && state != 0) {
                return;
            }
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int taskState = task.getStateValue();
                        if (taskState != 2 && taskState != 0) {
                            return;
                        }
                        task.setStateValue(0);
                        float progress = (float)((double)finishedSize / (double)totalSize);
                        task.setProgress(progress);
                        downloadProgressBar.updateProgress(finishedSize, progress);
                        downloadProgressBar.showDownloadingText();
                        // In the download-password flow (state 104), once progress passes 10% the
                        // password is taken as accepted: the dialog is cleared and closed, and the
                        // start toast is shown then.
                        if (progress > 0.1 && MediaPublicCloudRecordPlaybackFragment.this.state == 104) {
                            VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                            if (dialog != null && dialog.isVisible()) {
                                dialog.clearPassword();
                                dialog.hideKeyboard();
                                dialog.dismiss();
                                toast(R.string.common_download_start_check_in_download_list);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onStopped() {
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }

        @Override
        public void onStarted() {
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.setStateValue(0);
                        VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                        if (dialog == null || !dialog.isVisible()) {
                           toast(R.string.common_download_start_check_in_download_list);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed(final int errorCode) {
            Logger2.log("PublicCloudFragment", "onDownloadError errorCode = " + errorCode);
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = ProviderFactory.getAPPProvider().getContext();
                        if (errorCode == 5001){
                            Toast.makeText(context, ErrorMessages.getMessage(errorCode, context), Toast.LENGTH_SHORT).show();
                        }else if (errorCode == 11) {
                            final VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
                            if (state == 104 && dialog != null && dialog.isVisible()) {
                                dialog.showError(R.string.play_module_common_password_error_short);
                            }
                            task.setRetryCount(errorCode);
                        }
                    }
                });
            }
        }
    }
}
