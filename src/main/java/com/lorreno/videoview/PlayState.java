/*
 * Five player states, read per window through getPlayStateAt.
 */
package com.lorreno.videoview;

/**
 * 播放状态，保存在播放器属性 lc.player.property.PLAY_STATE 中
 */
public enum PlayState {
    LOADING,
    PLAYING,
    PAUSE,
    STOPPED,
    FINISHED
}
