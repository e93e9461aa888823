package com.lorreno.videoview;

/**
 * 播放命令：作为事件发到根分发器，再由持有对应播放器的窗口执行
 */
public interface PlayerCommand extends Event3 {
}
