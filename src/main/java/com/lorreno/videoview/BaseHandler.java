package com.lorreno.videoview;

/**
 * 播放事件监听器
 */
public abstract class BaseHandler implements PlaybackListener {

}
