package com.mm.android.playmodule.player;

/**
 * A record playback page, as the record play presenter sees it.
 */
public interface PlaybackCallback extends PlaybackBase {
}
