/*
 * Describes one playback slice: URL, cover, HLS type, start time, slice prefix start time, timeout
 * and stream type. The constructor fills five of these, and coverUrl and streamType come from
 * setters; on result the window is told to playDiscoveryRecord. Most setters return this so calls
 * can be chained, but setCoverUrl and setStreamType return nothing.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.BundleParams;
import com.lorreno.videoview.Window2;

public class PlaybackSliceInfo extends BundleParams {
    private String coverUrl; // 封面地址
    private String url;      // 地址
    private int hlsType;
    private int startTime;
    private int slicePrefixStartTime;
    /**
     * Set only by the constructor; there is no setter.
     */
    private int timeOut;    // 超时时间
    private int streamType;


    @Override
    public String toString() {
        // Prints the slice prefix start time under the short label sliceprefixST; the other labels
        // match the field names.
        return "coverUrl = " + coverUrl + "\n--" + "url = " + url + "\n--"+"hlsType = "+hlsType+"\n--"+"startTime = "+startTime+"\n--"+
                "sliceprefixST = "+slicePrefixStartTime+"\n--"+"timeOut = "+timeOut+"\n--"+"streamType = "+streamType;

    }

    public PlaybackSliceInfo(String url, int hlsType, int startTime, int slicePrefixStartTime, int timeOut) {
        this.url = url;
        this.hlsType = hlsType;
        this.startTime = startTime;
        this.slicePrefixStartTime = slicePrefixStartTime;
        this.timeOut = timeOut;
    }


    @Override
    public void onResult(Window2 cellWindow) {
        cellWindow.playDiscoveryRecord();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Returns this, so for example new PlaybackSliceInfo(u, 1, 0, 0,
     * 30).setUrl(v).setStartTime(10) yields one object with url v and start time 10.
     */
    public PlaybackSliceInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getHlsType() {
        return hlsType;
    }

    public PlaybackSliceInfo setHlsType(int hlsType) {
        this.hlsType = hlsType;
        return this;
    }

    public int getStartTime() {
        return startTime;
    }

    public PlaybackSliceInfo setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getSlicePrefixStartTime() {
        return slicePrefixStartTime;
    }

    public PlaybackSliceInfo setSlicePrefixStartTime(int slicePrefixStartTime) {
        this.slicePrefixStartTime = slicePrefixStartTime;
        return this;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
