/*
 * Record-playback variant of PlaybackBase, adding control enabling, playing a RecordInfo from an
 * elapsed time, the record VideoView, and download and retry hooks.
 */
package com.mm.android.playmodule.player;

import com.lorreno.videoview.VideoView;
import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * view players
 */
public interface RecordPlayback extends PlaybackBase {

    void setControlsEnabled(boolean enabled, boolean slidable);

    void playRecord(RecordInfo recordInfo, long timeElapsed);

    VideoView getRecordPlayer();

    void onDownloadClick();

    void onRetryClick();
}
