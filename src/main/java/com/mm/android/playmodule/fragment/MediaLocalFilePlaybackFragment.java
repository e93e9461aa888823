/*
 * Plays one local video file in window 0 of an LCVideoView and offers snapshot, share, rename and
 * delete actions for it. initialize takes the path from the "file_path" argument and looks up the
 * matching download task. onActivityCreated then hands the file to the player. After that, player
 * callbacks (onCameraAdded, onFileTime, onPlayerBegin, onPlayerStopped, and others) switch the two
 * toolbars' controls on and off and record the file's duration. Seek-bar callbacks write the
 * chosen position into the LocalFileInfo source, and onSeekEnd either restarts playback or seeks.
 * The state shared across these steps is filePath, fileEntity and duration.
 */
package com.mm.android.playmodule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.LocalFileInfo;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.dialog.LocalFileRenameDialog;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.LocalFilePlaybackController;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class MediaLocalFilePlaybackFragment extends MediaPlaybackBaseFragment {
    /**
     * The single source of the file location for playback, sharing, renaming, deleting and the
     * title. It stays null when the arguments lack "file_path", and a successful rename replaces
     * it.
     */
    private String filePath;
    private ImageViewWithTextLabelLayout screenshotButton;
    /**
     * Set only by onFileTime as end minus start, truncated to int. Until then it is 0, so duration
     * - 3 is -3 and any progress counts as near the end in onSeekEnd and adjustSeekPosition.
     */
    private int duration;
    /**
     * Download task whose stored path matched filePath at startup. It is null when none matched;
     * rename and delete touch the task database only when it is non-null.
     */
    private DownloadTask fileEntity;

    @Override
    protected void initialize() {
        Bundle bundle = this.getArguments();
        // Without the argument, the method returns early and filePath stays null.
        if (bundle == null || !bundle.containsKey("file_path")) {
            return;
        }
        filePath = bundle.getString("file_path");
        // Scans every stored task and keeps the first whose path equals filePath exactly, so a
        // path stored in a different form is not matched.
        for (DownloadTask file : ProviderFactory.getDownloadDbProvider().queryAllTasks()) {
            if (file.getFilePath().equals(filePath)) {
                this.fileEntity = file;
                break;
            }
        }

    }

    @Override
    protected BasePlayPresenter createPresenter() {
        // No presenter is used; playback is driven directly through videoView and the callbacks
        // below.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // The controller is built with its own controls, loading indicator and dynamic cover
        // turned off, so this fragment's toolbars supply all the controls.
        return new LocalFilePlaybackController(videoView, this,
                new PlayConfig.Builder()
                        .setShowControls(false)
                        .setShowLoading(false)
                        .setDynamicCover(false)
                        .setActivity(getActivity())
                        .build());
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        horizontalToolBar.resetToDefault();
        verticalToolBar.resetAll();
        // The seek bars stay untouchable and the snapshot controls stay disabled until
        // onPlayerBegin enables them for the current window.
        verticalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);
        horizontalToolBar.setPictureEnabled(false);
        screenshotButton.setEnabled(false);
        horizontalToolBar.setRecordEnabled(false);
    }

    @Override
    protected void initTitle(CommonTitle mTitle) {
        super.initTitle(mTitle);
        // The right title icon leads to the delete confirmation in onCommonTitleClick.
        mTitle.setTitleRight(R.drawable.play_module_nav_icon_delete_selector);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading the file starts as soon as the activity exists, with no user action needed.
        onDownloadClick();
        ProviderFactory.getAnalyticsProvider().logEvent("C08_FilePlayBack", "C08_FilePlayBack");
    }

    private void onDownloadClick() {
        // Freeze mode is set before the source is added. The LocalFileInfo carries filePath and
        // file type 1 into window getCurrentWindowId(), which is 0.
        videoView.setFreezeMode(true);
        LocalFileInfo playerSource = new LocalFileInfo();
        playerSource.setFilePath(filePath);
        playerSource.setFileType(1);
        videoView.addLocalCamera(getCurrentWindowId(), playerSource);
    }

    @Override
    public void onReplayClick(int windowId) {
        resumePlayback();
    }

    private void onRetryClick() {
        if (isAdded()) {
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_STREAM, FileUtils2.getFileUri(getActivity(), new File(filePath)));
            it.setType("video/*");
            startActivity(Intent.createChooser(it, getString(R.string.common_share)));
        }
    }

    private void onCancelClick() {
        ProviderFactory.getAnalyticsProvider().logEvent("H10_me_MyFiles_RecordDetail_Rename", "H10_me_MyFiles_RecordDetail_Rename");
        if (filePath != null && getActivity() != null) {
            // The rename dialog is seeded with the trailing tag of the current path. The outcome
            // returns through onMessageEvent as a "event_message_rename_success" DataMessageEvent
            // that carries the new name.
            LocalFileRenameDialog.newInstance(RecordFileNames.getTrailingTag(filePath), R.string.play_file_rename, R.string.play_module_common_cancel_formatted, R.string.play_module_common_confirm_formatted)
                    .show(getActivity().getSupportFragmentManager(), this.getClass().getName());
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DataMessageEvent) {
            if ("event_message_rename_success".equals(event.getCode())) {
                String newName = (String) ((DataMessageEvent) event).getData();
                // The length of the video directory is used to strip the directory prefix, so only
                // the file name part is split on "_".
                int start = ProviderFactory.getAppProvider().getVideoDir().length();
                String newPath;
                // the new path is built differently for names with fewer than four underscore-separated parts
                if (filePath.substring(start).split("_").length < 4) {
                    newPath = RecordFileNames.buildFilePathForDate(filePath, newName);
                } else {
                    newPath = RecordFileNames.replaceTypeTag(filePath, newName);
                }
                String oldPath = filePath;
                // The matching .jpg next to the video is moved first, and its result is ignored.
                // success reflects only the .mp4 move. replace changes every ".mp4" in the path,
                // not only the extension.
                FileUtils2.moveFile(filePath.replace(".mp4", ".jpg"), newPath.replace(".mp4", ".jpg"));
                boolean success = FileUtils2.moveFile(oldPath, newPath);
                // Everything after the move happens only while isAttached() is true: the toast,
                // updating filePath, the player source, the title and the download task.
                if (isAttached()) {
                    if (success) {
                        toast(R.string.play_file_rename_success);
                        filePath = newPath;
                        // The live player source is updated in place, so a later play or seek in
                        // window 0 opens the renamed file.
                        LocalFileInfo source = (LocalFileInfo) videoView.getPlayerSource(getCurrentWindowId());
                        source.setFilePath(filePath);

                        String fileName = RecordFileNames.getTrailingTag(filePath);
                        getTitle().setTitleTextCenter(fileName);

                        // The database row gets the new path and uses the new name as its task id.
                        // Without a matching task, only the file and the UI change.
                        if (fileEntity != null) {
                            fileEntity.setFilePath(filePath);
                            fileEntity.setTaskId(newName);
                            ProviderFactory.getDownloadDbProvider().updateTasks(Collections.singletonList(fileEntity));
                        }
                        // Other screens learn of the rename through this EventBus event.
                        EventBus.getDefault().post(new Event(R.id.mobile_common_rename_file_success));
                    } else {
                        toast(R.string.play_file_rename_fail);
                    }
                    ProviderFactory.getAnalyticsProvider().logEvent("mine_myFiles_record_Rename", "mine_myFiles_record_Rename");
                }
            }
        }
    }

    @Override
    protected void initExtraViews(View view) {
        screenshotButton = ((ImageViewWithTextLabelLayout) view.findViewById(R.id.iv_first_icon));
        // Each button's Integer tag is the key onClick switches on: 1 for screenshot, 4 for share,
        // 8 for rename. Changing a tag here means changing the matching case there.
        screenshotButton.setOnClickListener(this);
        ImageViewWithTextLabelLayout shareButton = (ImageViewWithTextLabelLayout) view.findViewById(R.id.iv_second_icon);
        shareButton.setOnClickListener(this);
        ImageViewWithTextLabelLayout renameButton = (ImageViewWithTextLabelLayout) view.findViewById(R.id.iv_third_icon);
        renameButton.setOnClickListener(this);

        screenshotButton.setTag(1);
        shareButton.setTag(4);
        renameButton.setTag(8);
        screenshotButton.setEnabled(false);

        screenshotButton.setIcon(R.drawable.play_module_livepreview_icon_screenshot_selector, false);
        shareButton.setIcon(R.drawable.play_module_playback_vertical_icon_share_selector, false);
        renameButton.setIcon(R.drawable.play_module_playback_vertical_icon_rename_selector, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views without an Integer tag are handled only by super.onClick.
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int flag = (int) v.getTag();
            switch (flag) {
                case 1:
                    ProviderFactory.getAnalyticsProvider().logEvent("C06_playBack_snapshot", "C06_playBack_snapshot");
                    takeSnapshot();
                    break;
                case 4:
                    onRetryClick();
                    break;
                case 8:
                    onCancelClick();
                    break;
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Rapid repeat taps on the title bar are dropped by UiUtils.isFastClick.
        if (!UiUtils.isFastClick()) {
            // 0: back, 2: delete
            if (id == CommonTitle.ID_LEFT) {
                finishActivity();
            } else if (id == CommonTitle.ID_RIGHT) {
                ProviderFactory.getAnalyticsProvider().logEvent("H08_me_MyFiles_RecordDetail_Delete", "H08_me_MyFiles_RecordDetail_Delete");
                checkStorageAvailable();
            }
        }
    }

    private void checkStorageAvailable() {
        // Orientation tracking is stopped while the delete dialog is open. Cancel restarts it, and
        // delete ends the activity instead.
        stopOrientationTracking();
        if (getActivity() != null) {
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
            builder.setTitle(R.string.play_file_is_delete_the_file);
            builder.setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean param) {
                    startOrientationTracking();
                }
            });
            builder.setRightButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean param) {
                    // The file is deleted before the activity finishes, and there is no
                    // confirmation of whether the delete worked.
                    deleteFile();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            builder.build().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        }
    }

    private void deleteFile() {
        FileUtils2.deleteFile(filePath);
        // The task row is removed, and the delete event posted, only when the stored task still
        // points at the current filePath.
        if (fileEntity != null && fileEntity.getFilePath().equals(filePath)) {
            ProviderFactory.getDownloadDbProvider().deleteTask(fileEntity);
            EventBus.getDefault().post(new Event(R.id.mobile_common_file_delete_success));
        }
        ProviderFactory.getAnalyticsProvider().logEvent("mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true. When super did not consume the press, the activity is finished here
        // instead.
        boolean b = super.onBackPressed();
        if (!b) {
            finishActivity();
        }
        return true;
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        // A paused window is resumed. Any other known state except FINISHED (for example STOPPED
        // or PLAYING) gets play. A null state does nothing.
        int windowId = videoView.getSelectedWinID();
        PlayState status = videoView.getPlayState(windowId);
        Logger2.log("lorreno.MLRA", (status != null) ? status.name() : "null");
        if (status == PlayState.PAUSE) {
            videoView.resume(windowId);
        } else if (status != null && status != PlayState.FINISHED) {
            videoView.play(windowId);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The mirror of onResume. A playing window is paused. Any other state that is not PAUSE,
        // including null, is stopped with stopAt.
        PlayState status = videoView.getPlayState(getCurrentWindowId());
        Logger2.log("lorreno.MLRA", (status != null) ? status.name() : "null");
        if (status != PlayState.PAUSE) {
            if (status == PlayState.PLAYING) {
                videoView.pause(getCurrentWindowId());
            } else {
                videoView.stopAt(getCurrentWindowId());
            }
        }
        super.onPause();
    }

    @Override
    public void onSnapSuccess(int windowId) {
        super.onSnapSuccess(windowId);
        EventBus.getDefault().post(new Event(R.id.mobile_common_snap_shot_success));
    }

    private void takeSnapshot() {
        if (!UiUtils.isFastClick()) {
            // Guarded by isFastClick. It passes the second field of filePath from RecordFileNames
            // to playLocalFile.
            playLocalFile(RecordFileNames.getSecondField(filePath));
        }
    }

    @Override
    public void onToolBarClick(View v, int flag) {
        super.onToolBarClick(v, flag);
        switch (flag) {
            // Flag 7 shares takeSnapshot with the tag-1 button. Flag 9 shares resumePlayback with
            // onReplayClick and onPlayClick.
            case 7:
                takeSnapshot();
                break;
            //视频播放：播放或停止按钮
            case 9:
                resumePlayback();
                break;
        }

    }

    private void resumePlayback() {
        final int currentWindowId = getCurrentWindowId();
        PlayState status = videoView.getPlayState(currentWindowId);
        // The CAN_PLAY flag is set to true on every call, before the state is checked.
        videoView.setBoolExtra(currentWindowId, "lc.player.property.CAN_PLAY", true);
        // Works as a toggle. PAUSE resumes with the flag true, and STOPPED, FINISHED or null start
        // playback. PLAYING pauses. Other states such as loading do nothing.
        if (status == PlayState.PAUSE) {
            videoView.resumeWithFlag(currentWindowId, true);
        } else if (status == PlayState.STOPPED || status == PlayState.FINISHED || status == null) {
            videoView.play(getCurrentWindowId());
        } else if (status == PlayState.PLAYING) {
            videoView.pause(currentWindowId);
        }
    }

    @Override
    public void onSeekEnd(PlaybackControl seekBar, int progress) {
        // While the horizontal toolbar is visible, its timeouts are rescheduled after the drag.
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayUtils.scheduleDefaultTimeouts(getHandler());
        }

        PlayerSource playSource = videoView.getPlayerSource(getCurrentWindowId());
        // With no source in window 0, there is nothing to restart or seek.
        if (playSource == null) return;

        PlayState status = videoView.getPlayState(getCurrentWindowId());
        if (status == PlayState.STOPPED || status == PlayState.FINISHED || status == null) {
            // With playback not running, the start position already written by onProgressUpdated
            // is pulled back by 3. For duration 60 and progress 58, 58 >= 57, so a start time of
            // 58 becomes 55 before play.
            if (progress >= duration - 3) {
                ((LocalFileInfo) playSource).setStartTime(((LocalFileInfo) playSource).getStartTime() - 3);
            }
            videoView.play(getCurrentWindowId());
        } else if (status == PlayState.PAUSE || status == PlayState.PLAYING) {
            // Running playback seeks instead. Progress 0 is sent as 1, and other values pass
            // through adjustSeekPosition.
            videoView.seek(getCurrentWindowId(), progress == 0 ? 1 : adjustSeekPosition(progress));
        }
    }

    // keeps a seek near the end at least three seconds before it
    private int adjustSeekPosition(int progress) {
        // For duration 60, progress 59 gives max(0, 56) = 56 and progress 30 stays 30. The max
        // keeps the result from going negative when duration is small.
        return progress >= duration - 3 ? Math.max(0, progress - 3) : progress;
    }

    @Override
    public void onTouchDown(PlaybackControl seekBar) {
        if (videoView.isRecording(getCurrentWindowId())) {
            toast(R.string.play_record_no_drag_while_recordings);
        }
    }

    @Override
    public void onThumbClick(int position) {
        // Position 101 passes true and 100 passes false. Other positions are ignored.
        if (101 == position) {
            setRecordEnabled(true);
        } else if (100 == position) {
            setRecordEnabled(false);
        }
    }

    private void setRecordEnabled(boolean proofModeEnabled) {
        // Forwards the flag unchanged to the app provider's openLocalFiles.
        ProviderFactory.getAppProvider().openLocalFiles(proofModeEnabled);
    }

    @Override
    public void onFileTime(int windowId, long start, long end) {
        verticalToolBar.setRelativeStartTime(start);
        verticalToolBar.setRelativeEndTime(end);
        horizontalToolBar.setRelativeStartTime(start);
        horizontalToolBar.setRelativeEndTime(end);
        // Both toolbars get the same range, and duration is kept for the near-end checks in
        // onSeekEnd.
        duration = (int) (end - start);
    }

    @Override
    public void onPlayClick(int windowId) {
        resumePlayback();
    }

    @Override
    public void onPlayerTime(int windowId, long time) {
        verticalToolBar.setCurrentTime(time);
        horizontalToolBar.setCurrentTime(time);
    }

    @Override
    public void onPlayerLoading(int windowId) {
        // Controls are disabled while the window opens. onPlayerBegin turns them back on for the
        // current window.
        verticalToolBar.setSoundEnabled(false);
        horizontalToolBar.setPlayEnabled(false);
        horizontalToolBar.setSoundEnabled(false);
    }

    @Override
    public void onPlayerBegin(int windowId) {
        // Only window 0 reaches this branch, because getCurrentWindowId always returns 0. It turns
        // back on the controls that initViews and onPlayerLoading turned off, and matches both
        // sound buttons to the window's sound state, 1 for on and 0 for off.
        if (windowId == getCurrentWindowId()) {
            verticalToolBar.setSoundEnabled(true);
            verticalToolBar.setPlay(true);
            screenshotButton.setEnabled(true);
            verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setPictureEnabled(true);
            horizontalToolBar.setPlayEnabled(true);
            horizontalToolBar.setSoundEnabled(true);
            horizontalToolBar.setPlay(true);
            horizontalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onCameraAdded(int windowId) {
        if (windowId == getCurrentWindowId()) {
            // Until onFileTime reports the real range, the bars run from 0 to the sequence value
            // that RecordFileNames derives from the path.
            int second = RecordFileNames.getSequence(filePath);
            verticalToolBar.setRelativeStartTime(0);
            verticalToolBar.setRelativeEndTime(second);
            horizontalToolBar.setRelativeStartTime(0);
            horizontalToolBar.setRelativeEndTime(second);

            String coverImagePath = RecordFileNames.toJpgPath(filePath);
            if (!TextUtils.isEmpty(coverImagePath)) {
                playerController.loadCoverImage(windowId, "file://" + coverImagePath, null, null);
            }

            String fileName = RecordFileNames.getTrailingTag(filePath);
            getTitle().setTitleTextCenter(fileName);
            titleView.setText(fileName);

            // The cover panel is hidden right after the cover load is requested.
            playerController.hideCoverPanel(windowId);

        }
    }

    @Override
    public void onProgressUpdated(PlaybackControl seekBar, int progress) {
        PlayerSource playSource = videoView.getPlayerSource(getCurrentWindowId());
        // Every drag step stores the position as the source's start time. onSeekEnd later reads it
        // when playback has to be restarted rather than seeked.
        if (playSource != null && playSource instanceof LocalFileInfo) {
            ((LocalFileInfo) playSource).setStartTime(progress);
        }
    }

    @Override
    public void onPlayerStopped(int windowId) {
        // Any recording on the stopping window is ended first, for every window.
        if (videoView.isRecording(windowId)) {
            videoView.stopAt(windowId);
        }

        if (windowId == getCurrentWindowId()) {
            // Once stopped, the bars stay touchable so a seek can restart playback, but picture
            // and snapshot are switched off until the next onPlayerBegin.
            verticalToolBar.resetControls();
            verticalToolBar.setRecordProgressBarTouchable(true);
            screenshotButton.setEnabled(false);
            horizontalToolBar.resetControlStates();
            horizontalToolBar.setPictureEnabled(false);
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayerFinished(int windowId) {
        if (windowId == getCurrentWindowId()) {
            // The start time is reset to 0, so the next play after the end begins from the start
            // of the file.
            PlayerSource source = videoView.getPlayerSource(getCurrentWindowId());
            if (source != null && source instanceof LocalFileInfo) {
                ((LocalFileInfo) source).setStartTime(0);
            }
            verticalToolBar.resetProgressBar();
            horizontalToolBar.resetProgressBar();
        }
    }

    @Override
    public void onPauseOrResume(int windowId) {
        if (windowId == getCurrentWindowId()) {
            // The play buttons follow the window's actual state after the toggle, and pausing also
            // ends any recording on that window.
            PlayState status = videoView.getPlayState(windowId);
            Logger2.log("lorreno.MLRA", (status != null) ? status.name() : "null");
            if (PlayState.PAUSE == status) {
                horizontalToolBar.setPlay(false);
                verticalToolBar.setPlay(false);
                if (videoView.isRecording(windowId)) {
                    videoView.stopAt(windowId);
                }
            } else if (PlayState.PLAYING == status) {
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
            }
        }
    }

    @Override
    int getCurrentWindowId() {
        // Fixed at 0, so every window check in this class compares against window 0.
        return 0;
    }
}
