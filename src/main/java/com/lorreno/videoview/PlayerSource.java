/*
 * The contract a playable source meets: identity comparison, type, ID and playback status.
 */
package com.lorreno.videoview;

//播放对象
public interface PlayerSource {
	//是否同源
    boolean isSameSource(PlayerSource source);

    int getSourceType();

    int getSourceID();

    int getStatus();

    boolean isLive();

    boolean isPlaying();

    boolean isPaused();
}
