package com.android.business.entity;

/**
 * One stream of a live: its url and cover, main or assist stream, and the play position that the
 * player keeps (playerTime).
 */
public class StreamInfo extends DataInfo {

    public enum LiveStreamType {
        STREAM_TYPE_MAIN, STREAM_TYPE_ASSIST
    }

    private String url;
    private String coverUrl;
    private LiveStreamType liveStreamType;
    private int playerTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public LiveStreamType getLiveStreamType() {
        return liveStreamType;
    }

    public void setLiveStreamType(LiveStreamType liveStreamType) {
        this.liveStreamType = liveStreamType;
    }

    public int getPlayerTime() {
        return playerTime;
    }

    public void setPlayerTime(int playerTime) {
        this.playerTime = playerTime;
    }
}
