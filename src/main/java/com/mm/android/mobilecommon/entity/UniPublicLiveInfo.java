package com.mm.android.mobilecommon.entity;

/**
 * A channel's public live share: the page that plays it, the token and when the share ends.
 */
public class UniPublicLiveInfo extends DataInfo {
    private String page;
    private String token;
    private long publicExpire;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getPublicExpire() {
        return publicExpire;
    }

    public void setPublicExpire(long publicExpire) {
        this.publicExpire = publicExpire;
    }
}
