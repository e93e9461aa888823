/*
 * Data holder extending DataInfo for one advert. It covers the advert id, picture and target URL;
 * a logo id, picture and URL; a title, a long time value and an int countDown; and four Cs
 * strings: name, logo, checked logo and unchecked logo. Besides the plain accessors, createDefault
 * builds an instance whose every field is explicitly set to zero or to an empty string.
 */
package com.android.business.entity;

public class AdvertisingInfo extends DataInfo {

    /**
     * The only int field; the other numeric fields, time and the two ids, are longs.
     */
    private int countDown;
    private long mAdvertId;
    private String mAdvertPicUrl;
    private String mAdvertUrl;
    private long mLogoId;
    private String mLogoPicUrl;
    private String mLogoUrl;
    private long time;
    private String title;
    /**
     * The four Cs fields are a separate group from the advert and logo fields, and unlike those
     * groups they have no id.
     */
    private String mCsCheckedLogo;
    private String mCsLogo;
    private String mCsName;
    private String mCsUncheckedLogo;

    public String getCsName() {
        return mCsName;
    }

    public void setCsName(String mCsName) {
        this.mCsName = mCsName;
    }

    public String getCsLogo() {
        return mCsLogo;
    }

    public void setCsLogo(String mCsLogo) {
        this.mCsLogo = mCsLogo;
    }

    public String getCsCheckedLogo() {
        return mCsCheckedLogo;
    }

    public void setCsCheckedLogo(String mCsCheckedLogo) {
        this.mCsCheckedLogo = mCsCheckedLogo;
    }

    public String getCsUncheckedLogo() {
        return mCsUncheckedLogo;
    }

    public void setCsUncheckedLogo(String mCsUncheckedLogo) {
        this.mCsUncheckedLogo = mCsUncheckedLogo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdvertPicUrl() {
        return mAdvertPicUrl;
    }

    public void setAdvertPicUrl(String mAdvertPicUrl) {
        this.mAdvertPicUrl = mAdvertPicUrl;
    }

    public String getAdvertUrl() {
        return mAdvertUrl;
    }

    public void setAdvertUrl(String mAdvertUrl) {
        this.mAdvertUrl = mAdvertUrl;
    }

    public long getAdvertId() {
        return mAdvertId;
    }

    public void setAdvertId(long mAdvertId) {
        this.mAdvertId = mAdvertId;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getLogoPicUrl() {
        return mLogoPicUrl;
    }

    public void setLogoPicUrl(String mLogoPicUrl) {
        this.mLogoPicUrl = mLogoPicUrl;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String mLogoUrl) {
        this.mLogoUrl = mLogoUrl;
    }

    public long getLogoId() {
        return mLogoId;
    }

    public void setLogoId(long mLogoId) {
        this.mLogoId = mLogoId;
    }

    /**
     * Sets each of the thirteen fields in turn. The result never returns null from any String
     * getter, and every numeric getter returns 0.
     */
    public static AdvertisingInfo createDefault() {
        AdvertisingInfo advertisingInfo = new AdvertisingInfo();
        // A new object already holds 0 in its numeric fields, so these calls change nothing there.
        // They keep the whole default state listed in one place.
        advertisingInfo.setCountDown(0);
        advertisingInfo.setAdvertId(0L);
        advertisingInfo.setAdvertPicUrl("");
        advertisingInfo.setAdvertUrl("");
        advertisingInfo.setLogoId(0L);
        advertisingInfo.setLogoPicUrl("");
        advertisingInfo.setLogoUrl("");
        advertisingInfo.setTime(0L);
        advertisingInfo.setTitle("");

        advertisingInfo.setCsCheckedLogo("");
        advertisingInfo.setCsLogo("");
        advertisingInfo.setCsName("");
        advertisingInfo.setCsUncheckedLogo("");
        return advertisingInfo;
    }
}
