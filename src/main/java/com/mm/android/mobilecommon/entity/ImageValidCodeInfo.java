/*
 * Carries an image verification code's id, its image string and an integer expiry time, with plain
 * setters and getters; toString prints the three values on separate lines, one field per line.
 */
package com.mm.android.mobilecommon.entity;

public class ImageValidCodeInfo extends DataInfo {

    private  String codeId;
    private  String image;
    private  int expiredTime;

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getImage() {
        return image;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    @Override
    public String toString() {
        return "codeId == "+ codeId +
                "\nimage == "+ image +
                "\nexpiredTime == "+ expiredTime;
    }
}
