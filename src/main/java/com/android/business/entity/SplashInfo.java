/*
 * Holds startup-screen data: an AdvertisingInfo object, a startup page url and a version string,
 * each read and written through plain accessors. It also declares a ClientType enum of client
 * kinds.
 */
package com.android.business.entity;

public class SplashInfo extends DataInfo {

    /**
     * This fixed value keeps Java serialization identifying the class the same way while its
     * fields stay compatible.
     */
    private static final long serialVersionUID = -6444294950362778195L;

    public enum ClientType {
        andriodPhone, andriodBox, iosPhone, pcClient
    }

    /**
     * Despite its name, this holds an AdvertisingInfo object, not a url string.
     */
    private AdvertisingInfo mAdvertUrl;
    private String mStartupPagesUrl;

    public AdvertisingInfo getAdvertUrl() {
        return mAdvertUrl;
    }

    public void setAdvertUrl(AdvertisingInfo advertUrl) {
        this.mAdvertUrl = advertUrl;
    }

    public String getStartupPagesUrl() {
        return mStartupPagesUrl;
    }

    public void setStartupPagesUrl(String url) {
        this.mStartupPagesUrl = url;
    }

    /**
     * Declared after the accessors above. Field order does not change its default of null.
     */
    private String mVersion;

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

}
