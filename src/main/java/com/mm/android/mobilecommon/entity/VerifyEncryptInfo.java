package com.mm.android.mobilecommon.entity;

/**
 * Whether a video encryption key was right and, if so, the access token that goes with it and how
 * long it lasts.
 */
public class VerifyEncryptInfo extends DataInfo {
    private boolean valid;
    private String accessToken;
    private long expires;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }
}
