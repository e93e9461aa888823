/*
 * Every event exposes an EventID so dispatchers can tell its kind apart.
 */
package com.lorreno.videoview;

/**
 * 事件接口：播放窗口、播放器和命令在分发器之间传递的事件
 */
public interface Event3 {
    EventID getEventID();
}
