/*
 * Exposes the channel, share state and device serial of a source.
 */
package com.lorreno.videoview.command;

public interface DeviceSource {
    int getChannel();

    int getShareState();

    String getDeviceSn();


}
