/*
 * A plain DataInfo holder filled through setters; it never compares expiredTime with the clock, so
 * callers decide when the code is stale, and expiredTime reads 0 until set.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * An image verification code: its id, the image and when it expires.
 */
public class UniImageValidCodeInfo extends DataInfo {
    private String codeId;
    private String image;
    private long expiredTime;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
