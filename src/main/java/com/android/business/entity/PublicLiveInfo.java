/*
 * Carries a public live share as a stream url, a page url, a token and an expiry value. Each is a
 * plain property with no checks.
 */
package com.android.business.entity;

public class PublicLiveInfo extends DataInfo {
    private String url;// 直播流url
    private String page;// 直播view url
    private String token;
    /**
     * Stays 0 until setPublicExpire is called. Nothing here reads it as a time or compares it with
     * a clock.
     */
    private long publicExpire = 0;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return this.page;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setPublicExpire(long publicExpire) {
        this.publicExpire = publicExpire;
    }

    public long getPublicExpire() {
        return publicExpire;
    }
}
