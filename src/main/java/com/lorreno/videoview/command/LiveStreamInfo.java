/*
 * Carries the URL, cover URL, HLS type and stream type of a live stream. When asked to play, it
 * hands control to the window's playDiscoveryRTStream, and none of these fields are passed in that
 * call.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.BundleParams;
import com.lorreno.videoview.Window2;

public class LiveStreamInfo extends BundleParams {
    private String url;
    private String coverUrl;
    private int hlsType;
    private int streamType;

    @Override
    public String toString() {
        return "coverUrl = " + coverUrl + "\n--" + "url = " + url + "\n--"+"hlsType = "+hlsType+ "\n--"+
                "streamType = "+streamType;

    }


    @Override
    public void onResult(Window2 cellWindow) {
        cellWindow.playDiscoveryRTStream();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
