package com.mm.android.playmodule.ui;

/**
 * A playback control that follows the play time: the record progress bar and the playback tool
 * bars that carry one. The progress listeners get the control that reported.
 */
public interface PlaybackControl {
    void setCurrentTime(long time);
}
