/*
 * Starts cloud or device recordings in the selected window of an LCVideoView. All four play
 * methods follow the same pattern: stop the window if it is playing or paused, convert the
 * RecordInfo with RecordInfoConverter, then add a camera if the window is empty or replace the one
 * already there. Cloud variants build a RecordInfo2 and use addCloudRecordCamera. Device variants
 * build a RecordFileInfo and use addRecordCamera. The "At" and "Clip" variants also pass a start
 * second and a play mode. The empty onResume overrides the base version, which sets the view to
 * null, so getView stays set and the play methods keep working after a resume.
 */
package com.mm.android.playmodule.liveplay;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.player.PlaybackCallback;
import com.mm.android.playmodule.player.RecordPlayCallback;
import com.mm.android.playmodule.utils.RecordInfoConverter;

public class RecordPlayPresenter extends BasePlayPresenter implements RecordPlayCallback {


    public RecordPlayPresenter(PlaybackCallback playback, String tag) {
        super(playback, tag);
    }

    /**
     * Plays a cloud recording starting at the given second in the given play mode; it returns
     * without action if the info, view or video view is missing.
     */
    public void playRecordAt(LCVideoView videoView, long second, int playMode, RecordInfo info) {
        if (info == null || getView() == null || videoView == null) {
            return;
        }
        int winId = videoView.getSelectedWinID();
        boolean hasPlayer = videoView.isCameraExist(winId);
        // Only a playing or paused window is stopped first; a window in any other state is
        // replaced directly.
        if (hasPlayer && (videoView.getPlayState(winId) == PlayState.PLAYING
                || videoView.getPlayState(winId) == PlayState.PAUSE)) {
            videoView.stopAt(winId);
        }
        RecordInfo2 recordInfo2 = RecordInfoConverter.buildRecordCamera(info, second, playMode);
        // An empty window gets a new cloud camera, while an occupied one has its camera swapped so
        // the window id is kept.
        if (!hasPlayer) {
            videoView.addCloudRecordCamera(winId, recordInfo2);
        } else {
            videoView.replaceCamera(winId, recordInfo2);
        }
    }

    /**
     * Plays a cloud recording from its default position, because the converter receives no second
     * or play mode.
     */
    public void playRecord(LCVideoView videoView, RecordInfo info) {
        if (info == null || getView() == null || videoView == null) {
            return;
        }
        int winId = videoView.getSelectedWinID();
        boolean hasPlayer = videoView.isCameraExist(winId);
        if (hasPlayer && (videoView.getPlayState(winId) == PlayState.PLAYING
                || videoView.getPlayState(winId) == PlayState.PAUSE)) {
            videoView.stopAt(winId);
        }
        RecordInfo2 recordInfo2 = RecordInfoConverter.buildRecordCamera(info);
        if (!hasPlayer) {
            videoView.addCloudRecordCamera(winId, recordInfo2);
        } else {
            videoView.replaceCamera(winId, recordInfo2);
        }
    }

    /**
     * Plays a device-side recording from the given second and play mode, using a RecordFileInfo
     * and addRecordCamera for an empty window.
     */
    public void playRecordClip(LCVideoView videoView, long second, int playMode, RecordInfo info) {
        if (info == null || getView() == null || videoView == null) {
            return;
        }
        int winId = videoView.getSelectedWinID();
        boolean hasPlayer = videoView.isCameraExist(winId);
        if (hasPlayer && (videoView.getPlayState(winId) == PlayState.PLAYING
                || videoView.getPlayState(winId) == PlayState.PAUSE)) {
            videoView.stopAt(winId);
        }
        RecordFileInfo recordFileInfo = RecordInfoConverter.buildRecordDevice(info, second, playMode);
        if (!hasPlayer) {
            videoView.addRecordCamera(winId, recordFileInfo);
        } else {
            videoView.replaceCamera(winId, recordFileInfo);
        }
    }

    /**
     * Plays a device-side recording from its default position, with the same stop, add and replace
     * rules as the other methods.
     */
    public void playRecordFile(LCVideoView videoView, RecordInfo info) {
        if (info == null || getView() == null || videoView == null) {
            return;
        }
        int winId = videoView.getSelectedWinID();
        boolean hasPlayer = videoView.isCameraExist(winId);
        if (hasPlayer && (videoView.getPlayState(winId) == PlayState.PLAYING
                || videoView.getPlayState(winId) == PlayState.PAUSE)) {
            videoView.stopAt(winId);
        }
        RecordFileInfo recordFileInfo = RecordInfoConverter.buildRecordDevice(info);
        if (!hasPlayer) {
            videoView.addRecordCamera(winId, recordFileInfo);
        } else {
            videoView.replaceCamera(winId, recordFileInfo);
        }
    }

    /**
     * Left empty so the base onResume does not set the view to null.
     */
    @Override
    public void onResume() {
    }

}
