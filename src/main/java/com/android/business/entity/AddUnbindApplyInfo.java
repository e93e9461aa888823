/*
 * Data holder extending DataInfo for an add or unbind application. It records the applicant and
 * phone number, a device code, and four picture strings: devicePicUrl, idFrontPicUrl, idBacPicUrl
 * and signPic. Each field has a plain getter and setter that store the given string as is, with no
 * checks.
 */
package com.android.business.entity;

public class AddUnbindApplyInfo extends DataInfo {

    private String applicant;
    private String phoneNum;
    private String deviceCode;
    private String devicePicUrl;
    private String idFrontPicUrl;
    private String idBacPicUrl;
    /**
     * Unlike the other three picture fields, this name has no Url suffix; like them, it stores
     * whatever string it is given.
     */
    private String signPic;

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDevicePicUrl() {
        return devicePicUrl;
    }

    public void setDevicePicUrl(String devicePicUrl) {
        this.devicePicUrl = devicePicUrl;
    }

    public String getIdFrontPicUrl() {
        return idFrontPicUrl;
    }

    public void setIdFrontPicUrl(String idFrontPicUrl) {
        this.idFrontPicUrl = idFrontPicUrl;
    }

    public String getIdBacPicUrl() {
        return idBacPicUrl;
    }

    public void setIdBacPicUrl(String idBacPicUrl) {
        this.idBacPicUrl = idBacPicUrl;
    }

    public String getSignPic() {
        return signPic;
    }

    public void setSignPic(String signPic) {
        this.signPic = signPic;
    }
}
