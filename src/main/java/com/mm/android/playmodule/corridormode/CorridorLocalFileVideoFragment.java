/*
 * Plays one local video file, whose path comes from the "file_path" argument, in a single player
 * window with a local-file cover controller. The toolbar's play, capture, share and rename actions
 * and the title's delete button act on that path. Player callbacks keep the toolbar's enabled and
 * selected states and the source's start time matched to the player, so seeking or replaying
 * resumes from the bar's position. Renaming moves the video and its matching .jpg cover, then
 * updates the path, the player source and the title. Playback is paused or stopped in onPause and
 * resumed in onResume.
 */
package com.mm.android.playmodule.corridormode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.LocalFileInfo;
import com.lorreno.videoview.PlayerSource;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.dialog.LocalFileRenameDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.LocalFilePlaybackController;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class CorridorLocalFileVideoFragment extends CorridorPlaybackFragment {
    /**
     * Path of the file being played. It is null if the argument is missing, and every action below
     * works on it.
     */
    private String filePath;
    /**
     * Length reported by onFileTime as end minus start, in the player's units. It stays 0 until
     * that callback runs and bounds the near-end seek handling.
     */
    private int durationSeconds;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.play_module_fragment_corridor_localfile_play_back_layout, null);
    }

    @Override
    protected void initialize() {
        Bundle arguments = getArguments();
        if(arguments != null && arguments.containsKey("file_path")) {
            filePath = arguments.getString("file_path");
        }
    }

    @Override
    public PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // Built-in controls are hidden because the toolbar drives play. Dynamic covers are off and
        // a loading indicator is shown.
        return new LocalFilePlaybackController(videoView, this, new PlayConfig.Builder().setShowControls(false).setDynamicCover(false).setShowLoading(true).setActivity(getActivity()).build());
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The progress bar stays locked until onPlayerBegin or onPlayerStopped unlocks it, so
        // there is no seeking before the file has opened.
        toolBar.setRecordProgressBarTouchable(false);
        toolBar.setViewEnabled(false, "capture");
    }

    @Override
    protected void initTitle(CommonTitle title) {
        super.initTitle(title);
        title.setTitleRight(R.drawable.play_module_nav_icon_deleteall_white);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initPlayer();
        ProviderFactory.getStatisticsProvider().reportEvent("C08_FilePlayBack", "C08_FilePlayBack");
    }

    private void initPlayer() {
        // The local camera is added with the path as it stands when onActivityCreated runs, so
        // initialize must already have read the argument.
        videoView.setFreezeMode(true);
        LocalFileInfo localFileInfo = new LocalFileInfo();
        localFileInfo.setFilePath(filePath);
        localFileInfo.setFileType(1);
        videoView.addLocalCamera(getWindowId(), localFileInfo);
    }

    @Override
    public void onReplayClick(int winID) {
        playOrResume();
    }

    private void shareFile() {
        if (isAdded()) {
            Intent intentShare = new Intent(Intent.ACTION_SEND);
            Uri uri = FileUtils2.getFileUri(getActivity(), new File(filePath));
            // The URI comes from FileUtils2.getFileUri, not from a raw file path, so the receiving
            // app reads the file through that URI.
            intentShare.putExtra(Intent.EXTRA_STREAM, uri);
            intentShare.setType("video/*");
            startActivity(Intent.createChooser(intentShare, getString(R.string.common_share)));
        }
    }

    private void showRenameDialog() {
        ProviderFactory.getStatisticsProvider().reportEvent("H10_me_MyFiles_RecordDetail_Rename", "H10_me_MyFiles_RecordDetail_Rename");
        if (filePath == null || getActivity() == null) {
            return;
        }
        // The dialog is filled with the trailing tag of the file name, and the new name returns
        // through onMessageEvent.
        LocalFileRenameDialog dialog = LocalFileRenameDialog.newInstance(RecordFileNames.getTrailingTag(filePath), R.string.play_file_rename,
                R.string.play_module_common_cancel_formatted, R.string.play_module_common_confirm_formatted);
        dialog.show(getActivity().getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DataMessageEvent) {
            if ("event_message_rename_success".equals(event.getEventType())) {
                String fileNewName = (String) ((DataMessageEvent) event).getData();
                // The new path is built by swapping the type tag in the current path for the
                // entered name.
                String newFilePath = RecordFileNames.replaceTypeTag(filePath, fileNewName);
                String oldFilePath = filePath;
                // rename the cover file first
                String oldCoverPath = filePath.replace(".mp4", ".jpg");
                String newCoverPath = newFilePath.replace(".mp4", ".jpg");
                FileUtils2.moveFile(oldCoverPath, newCoverPath);

                boolean isSuccess = FileUtils2.moveFile(oldFilePath, newFilePath);
                // When the view is no longer active, the files are still moved, but the stored
                // path, player source and title are not updated.
                if (isViewActive()) {
                    if (isSuccess) {
                        toast(R.string.play_file_rename_success);
                        filePath = newFilePath;
                        LocalFileInfo dataSource = (LocalFileInfo) videoView.getPlayerSource(getWindowId());
                        // The live player source gets the new path too, so the next play opens the
                        // renamed file.
                        dataSource.setFilePath(filePath);
                        String title = RecordFileNames.getTrailingTag(filePath);
                        getTitle().setTitleTextCenter(title);
                        EventBus.getDefault().post(new Event(R.id.mobile_common_rename_file_success));
                    } else {
                        toast(R.string.play_file_rename_fail);
                    }
                    ProviderFactory.getStatisticsProvider().reportEvent("mine_myFiles_record_Rename", "mine_myFiles_record_Rename");
                }
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Fast repeated taps are dropped before either title button acts.
        if (UiUtils.isFastClick()) {
            return;
        }

        if (id == CommonTitle.ID_LEFT) {
            finishActivity();
        } else if (id == CommonTitle.ID_RIGHT) {
            ProviderFactory.getStatisticsProvider().reportEvent("H08_me_MyFiles_RecordDetail_Delete", "H08_me_MyFiles_RecordDetail_Delete");
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        if (getActivity() != null) {
            // Orientation tracking is paused while the dialog is up and resumed only on cancel;
            // confirming deletes the file and closes the screen.
            stopOrientationTracking();

            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());

            builder.setMessage(R.string.play_file_is_delete_the_file);

            builder.setCancelButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int viewId, boolean isChecked) {
                    startOrientationTracking();
                }
            });

            builder.setConfirmButton(R.string.common_delete, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int viewId, boolean isChecked) {
                    deleteFile();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            LCAlertDialog deleteDialog = builder.build();
            deleteDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        }
    }

    private void deleteFile() {
        FileUtils2.deleteFile(filePath);
        ProviderFactory.getStatisticsProvider().reportEvent("mine_myFiles_record_Delete", "mine_myFiles_record_Delete");
    }

    @Override
    public boolean onBackPressed() {
        // Back is always reported as handled: if the parent did not handle it, the activity is
        // closed.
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
        // A paused window resumes, and any other known state except finished starts play. A null
        // or finished state leaves the window idle.
        int winID = videoView.getSelectedWinID();
        PlayState playState = videoView.getPlayState(winID);
        if (playState == PlayState.PAUSE) {
            videoView.resume(winID);
        } else if (playState != null && playState != PlayState.FINISHED) {
            videoView.play(winID);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        PlayState playState = videoView.getPlayState(getWindowId());
        // A playing window is paused so it can resume in onResume. A paused one is left as it is,
        // and any other state, null included, is stopped.
        if (playState != PlayState.PAUSE) {
            if (playState == PlayState.PLAYING) {
                videoView.pause(getWindowId());
            } else {
                videoView.stopAt(getWindowId());
            }
        }
        super.onPause();
    }

    @Override
    public void onSnapSuccess(int winID) {
        super.onSnapSuccess(winID);
        EventBus.getDefault().post(new Event(R.id.mobile_common_snap_shot_success));
    }

    private void captureSnapshot() {
        if (UiUtils.isFastClick()) {
            return;
        }
        // After a fast-click check, the second field of the file name is passed to playLocalFile.
        playLocalFile(RecordFileNames.getSecondField(filePath));
    }

    @Override
    public void onToolBarAction(View view, String action) {
        // The parent acts on every action first, then play, capture, share and rename are handled
        // here.
        super.onToolBarAction(view, action);
        if (TextUtils.equals(action, "play")) {
            playOrResume();
        } else if (TextUtils.equals(action, "capture")) {
            captureSnapshot();
        } else if (TextUtils.equals(action, "share")) {
            shareFile();
        } else if (TextUtils.equals(action, "rename")) {
            showRenameDialog();
        }
    }

    private void playOrResume() {
        int winID = getWindowId();
        PlayState playState = videoView.getPlayState(winID);
        // The playable flag is set before any branch, so play is never blocked by an earlier
        // state. Pause resumes, no state or a stopped or finished state starts play, and playing
        // pauses as a user pause.
        videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", true);
        if (playState == PlayState.PAUSE) {
            videoView.resumeWithFlag(winID, true);
        } else if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            videoView.play(winID);
        } else if (playState == PlayState.PLAYING) {
            videoView.pauseByUser(winID);
        }
    }

    @Override
    public void onSeekEnd(PlaybackControl playback, int progress) {
        if (toolBar != null && toolBar.isShown()) {
            // Touching the bar restarts the default hide timeouts while the toolbar is shown.
            PlayUtils.scheduleDefaultTimeouts(getHandler());
        }
        PlayerSource dataSource = videoView.getPlayerSource(getWindowId());
        if (dataSource != null) {
            PlayState state = videoView.getPlayState(getWindowId());
            // Paused or playing windows seek in place. A stopped or finished window, or one with
            // no known state, replays from the start time set during the drag.
            if (state != null && state != PlayState.STOPPED && state != PlayState.FINISHED) {
                if (state == PlayState.PAUSE || state == PlayState.PLAYING) {
                    // With a duration of 125, a progress of 124 seeks to 121, while 100 seeks to
                    // 100; a progress of 0 is sent as 1.
                    videoView.seek(getWindowId(), progress == 0 ? 1 : limitSeekPosition(progress));
                }
            } else {
                if (progress >= durationSeconds - 3) {
                    // step back 3 seconds when restarting near the end
                    ((LocalFileInfo) dataSource).setStartTime(((LocalFileInfo) dataSource).getStartTime() - 3);
                }
                videoView.play(getWindowId());
            }
        }
    }

    private int limitSeekPosition(int progress) {
        // Unlike the device fragment, this subtracts 3 from the progress itself rather than
        // clamping to the duration minus 3, and values below 0 become 0.
        return progress >= durationSeconds - 3 ? Math.max(0, progress - 3) : progress;
    }

    @Override
    public void onSeekStart(PlaybackControl playback) {
        // Dragging is not blocked while recording; the user only gets a message.
        if (videoView.isRecording(getWindowId())) {
            toast(R.string.play_record_no_drag_while_recordings);
        }
    }

    @Override
    public void onFileTime(int winID, long start, long end) {
        toolBar.setRelativeStartTime(start);
        toolBar.setRelativeEndTime(end);
        // For example, start 0 and end 125 give a duration of 125.
        durationSeconds = (int) (end - start);
    }

    @Override
    public void onPlayClick(int winID) {
        playOrResume();
    }

    @Override
    public void onPlayerTime(int winID, long time) {
        toolBar.setCurrentTime(time);
    }

    @Override
    public void onPlayerLoading(int winID) {
        // Sound and play stay disabled until onPlayerBegin enables them again.
        toolBar.setViewEnabled(false, "sound");
        toolBar.setViewEnabled(false, "play");
    }

    @Override
    public void onPlayerBegin(int winID) {

        if (winID == getWindowId()) {
            toolBar.setViewEnabled(true, "capture");
            toolBar.setViewEnabled(true, "sound");
            toolBar.setViewEnabled(true, "play");
            toolBar.setViewSelected(true, "play");
            toolBar.setViewSelected(videoView.isSoundOpened(winID), "sound");
            toolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onCameraAdded(int winID) {
        if (winID == getWindowId()) {
            // The bar's end comes from a sequence number parsed from the file name, and onFileTime
            // replaces it once the player reports the real range.
            int total = RecordFileNames.getSequence(filePath);
            toolBar.setRelativeStartTime(0);
            toolBar.setRelativeEndTime(total);

            String jpgPath = RecordFileNames.toJpgPath(filePath);
            if (!TextUtils.isEmpty(jpgPath)) {
                playerController.loadCoverImage(winID, "file://" + jpgPath, null, null);
            }
            String title = RecordFileNames.getTrailingTag(filePath);
            getTitle().setTitleTextCenter(title);


            playerController.hideCoverPanel(winID);
        }
    }

    @Override
    public void onProgressUpdated(PlaybackControl playback, int progress) {

        PlayerSource dataSource = videoView.getPlayerSource(getWindowId());
        // The bar position is stored as the source's start time, so a later play call starts from
        // there.
        if (dataSource != null && dataSource instanceof LocalFileInfo) {
            ((LocalFileInfo) dataSource).setStartTime(progress);
        }
    }

    @Override
    public void onPlayerStopped(int winID) {

        // A recording in any stopped window is ended, not just in the fragment's own window.
        if (videoView.isRecording(winID)) {
            videoView.stopRecord(winID);
        }

        if (winID == getWindowId()) {
            toolBar.showPlayEnabled();
            toolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onPlayerFinished(int winID) {
        if (winID == getWindowId()) {
            PlayerSource dataSource = videoView.getPlayerSource(getWindowId());
            if (dataSource != null && dataSource instanceof LocalFileInfo) {
                ((LocalFileInfo) dataSource).setStartTime(0);
            }
            toolBar.resetProgressBar();
        }

    }

    @Override
    public void onPauseOrResume(int winID) {
        if (winID == getWindowId()) {
            if (PlayState.PAUSE == videoView.getPlayState(winID)) {
                toolBar.setViewSelected(false, "play");
                // Pausing also ends any recording, since paused video would add nothing to it.
                if (videoView.isRecording(winID)) {
                    videoView.stopRecord(winID);
                }
            } else if (PlayState.PLAYING == videoView.getPlayState(winID)) {
                toolBar.setViewSelected(true, "play");
            }
        }
    }

}
