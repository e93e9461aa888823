/*
 * Data holder extending DataInfo for one listed activity entry. It holds ids, a name, counters,
 * several URL strings, begin and end times, comment data, a clicked flag, and two lists of
 * LiveInfo and DescriptionInfo. Two enums classify the entry: mType holds a Type and
 * mRecommendType holds a RecommendType. The class keeps no links between fields; each accessor
 * only reads or replaces one field.
 */
package com.android.business.entity;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfo extends DataInfo {
    
    /**
     * One of the five Type values; it stays null until setType is called, because no default is
     * assigned.
     */
    private Type mType;
    
    /**
     * Reached only through setHtmlUrl and getHtmlUrl, and kept apart from the share, cover and web
     * URL fields.
     */
    private String mHtmlUrl;
    /**
     * id
     */
    private long mActivityId;
    
    /**
     * 命题名称
     */
    private String mName;
    
    /**
     * 播放次数
     */
    private long mPlayTimes;
    
    /**
     * 分享连接地址
     */
    private String mShareUrl;
    
    /**
     * 封面地址
     */
    private String mCoverUrl;
    
    /**
     * 命题点击率
     */
    private long mLikeTimes;
    
    /**
     * 地址
     */
    private String mAddress;
    
    /**
     * 开始时间
     */
    private long mBeginTime;
    
    /**
     * 结束时间
     */
    private long mEndTime;
    
    /**
     * 评论人数
     */
    private int mCommentNumber;
    
    /**
     * 评论标识
     */
    private boolean mCommentFlag;
    
    /**
     * 直播详情
     */
    private List<LiveInfo> mLiveInfoList = new ArrayList<LiveInfo>();
    
    /**
     * 活动描述
     */
    private List<DescriptionInfo> mDescriptionInfoList = new ArrayList<DescriptionInfo>();

    /**
     * 是否被点击过
     */
    private boolean mClickedFlag;
    
    /**
     * 推荐内容类型
     */    
    private RecommendType mRecommendType;
    
    /**
     * Not linked to mRecommendType inside this class: choosing RecommendType.Web neither fills nor
     * requires this value.
     */
    private String mWebUrl;
    

    /**
     * Values are held in mType. Ordinals follow declaration order, so inserting a value in the
     * middle shifts the ordinals of every value after it.
     */
    public  enum Type{
        LiveOn,
        LcNews,
        Contribute,
        Trial,
        OffLine,
    }
    
    public static enum LiveType{
        Soon,
        Being,
        History,
    }

    /**
     * Held in mRecommendType, which stays null until setRecommendType is called.
     */
    public  enum RecommendType{
        Activity,
        Web
    }
    
    public Type getType() {
        return mType;
    }

    public void setType(Type mType) {
        this.mType = mType;
    }
    public void setHtmlUrl(String htmlUrl) {
        this.mHtmlUrl = htmlUrl;
    }

    public String getHtmlUrl() {
        return mHtmlUrl;
    }

    public long getActivityId() {
        return mActivityId;
    }

    public void setActivityId(long mActivityId) {
        this.mActivityId = mActivityId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public long getPlayTimes() {
        return mPlayTimes;
    }

    public void setPlayTimes(long mPlayTimes) {
        this.mPlayTimes = mPlayTimes;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public long getLikeTimes() {
        return mLikeTimes;
    }

    public void setLikeTimes(long mLikeTimes) {
        this.mLikeTimes = mLikeTimes;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    /**
     * The begin and end times both default to 0, and nothing here checks that the begin time comes
     * before the end time.
     */
    public long getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(long mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getCommentNumber() {
        return mCommentNumber;
    }

    public void setCommentNumber(int mCommentNumber) {
        this.mCommentNumber = mCommentNumber;
    }

    public boolean isCommentFlag() {
        return mCommentFlag;
    }

    public void setCommentFlag(boolean mCommentFlag) {
        this.mCommentFlag = mCommentFlag;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this object. A fresh
     * instance returns an empty ArrayList rather than null.
     */
    public List<LiveInfo> getLiveInfoList() {
        return mLiveInfoList;
    }

    /**
     * Replaces the list reference outright. Passing null makes getLiveInfoList return null instead
     * of the initial empty list.
     */
    public void setLiveInfoList(List<LiveInfo> mLiveInfoList) {
        this.mLiveInfoList = mLiveInfoList;
    }

    /**
     * The accessors are named DescriptionList while the field is mDescriptionInfoList; both reach
     * the same list, which is returned by reference.
     */
    public List<DescriptionInfo> getDescriptionList() {
        return mDescriptionInfoList;
    }

    /**
     * Like setLiveInfoList, stores the caller's reference, so later changes the caller makes to
     * that list show through here.
     */
    public void setDescriptionList(List<DescriptionInfo> mDescriptionInfoList) {
        this.mDescriptionInfoList = mDescriptionInfoList;
    }

    public boolean isClickedFlag() {
        return mClickedFlag;
    }

    public void setClickedFlag(boolean mClickedFlag) {
        this.mClickedFlag = mClickedFlag;
    }

    public RecommendType getRecommendType() {
        return mRecommendType;
    }

    public void setRecommendType(RecommendType mRecommendType) {
        this.mRecommendType = mRecommendType;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String mWebUrl) {
        this.mWebUrl = mWebUrl;
    }


    
}
