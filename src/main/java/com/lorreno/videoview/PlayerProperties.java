package com.lorreno.videoview;

/**
 * 播放器的命令入口
 */
public interface PlayerProperties {
    /**
     * Sends the command through the dispatcher chain; the window holding this player runs it.
     */
    void executeCommand(PlayerCommand command);
}
