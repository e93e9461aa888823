/*
 * Holds one live broadcast's recording window, token, title, mPlayTimess value and its list of
 * streams as plain mutable properties on top of DataInfo. Callers fill it through the setters and
 * read it back through the getters, with no checks between the begin, end and length values.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

public class LiveInfo extends DataInfo {
    private long mRecLength;// 录制的时长
    private long mRecBeginTime;// 录制的开始时间
    private long mRecEndTime;// 录制的截止时间
    private String mToken;
    private String mTitle;
    private int mPlayTimess;
    /**
     * Starts as an empty list, so getStreamList does not return null unless setStreamList was
     * given null.
     */
    private List<StreamInfo> mStreamInfoList = new ArrayList<>();

    public long getRecLength() {
        return mRecLength;
    }

    public void setRecLength(long mRecLength) {
        this.mRecLength = mRecLength;
    }

    public long getRecBeginTime() {
        return mRecBeginTime;
    }

    public void setRecBeginTime(long mRecBeginTime) {
        this.mRecBeginTime = mRecBeginTime;
    }

    public long getRecEndTime() {
        return mRecEndTime;
    }

    public void setRecEndTime(long mRecEndTime) {
        this.mRecEndTime = mRecEndTime;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getPlayTimess() {
        return mPlayTimess;
    }

    public void setPlayTimess(int mPlayTimess) {
        this.mPlayTimess = mPlayTimess;
    }

    public List<StreamInfo> getStreamList() {
        // Hands out the stored list itself, so a caller that adds or removes streams changes this
        // object's list.
        return mStreamInfoList;
    }

    public void setStreamList(List<StreamInfo> mStreamList) {
        // Keeps the caller's list reference and replaces the default empty list.
        this.mStreamInfoList = mStreamList;
    }
}
