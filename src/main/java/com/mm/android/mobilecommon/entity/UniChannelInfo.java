/*
 * Video channel entity built on DataInfo. It holds the parent device uuid and serial code, display
 * name, a state string, a capability string, SD card and cloud storage status, sharing details and
 * a flip display mode. Its only logic is two derived checks: isOnline reads the state string and
 * hasAbility searches the capability string. Every other member is a plain getter or setter.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

/**
 * des: 视频通道
 */
public class UniChannelInfo extends DataInfo {

    private  String deviceUuid;
    private String name;
    private String state;
    private String backgroudImgURL;
    private String deviceSnCode;
    private int cameraClose; //摄像机是否可以关闭 0-不支持 1-支持
    private String mAbility;
    private int encrypt; // 是否支持加密
    private SdcardStatus sdcardStatus;
    private CloudStorageState cloudStorageState;
    private boolean isShare = false;
    private int shareState;
    private String token;
    private ShareToState shareToState;

    /**
     * overturnStatus 表示翻转显示方式
     */
    private OverturnStatus overturnStatus = OverturnStatus.None;

    private long publicExpire = 0;
    private int index;


    public UniChannelInfo() {
    }


    /**
     * This enum is separate from UniDeviceInfo.ShareToState even though the constants match, so a
     * value of one cannot be assigned to the other.
     */
    public enum ShareToState {
        Both, //"shared"适配两种
        Shared, //"shared"
        Authoritied, //"authoritied"
        Owner,
    }

    public ShareToState getShareToState() {
        return shareToState;
    }

    public void setShareToState(ShareToState shareToState) {
        this.shareToState = shareToState;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public boolean isOnline(){
        // "offline".equalsIgnoreCase(null) is false, so a null or unset state counts as online;
        // "Offline" or "OFFLINE" count as offline.
        return !"offline".equalsIgnoreCase(state);
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBackgroudImgURL() {
        return backgroudImgURL;
    }

    public void setBackgroudImgURL(String backgroudImgURL) {
        this.backgroudImgURL = backgroudImgURL;
    }

    public enum OverturnStatus {
        None,
        Reverse, //上下翻转：表示需要翻转显示或恢复正常显示
        Normal, //左右翻转：表示需要翻转显示或恢复正常显示
    }

    public enum SdcardStatus {
        Exception, //SD卡异常
        Nor, //SD卡正常
        Nocard, //无SD卡
        Initing, //初始化中
    }

    public enum CloudStorageState {
        NoneOpen, //未开启
        Fail, //开启失败
        Useing, //使用中
        Stop, //已停用
        ImminentExpire, //即将到期
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public int getCameraClose() {
        return cameraClose;
    }

    public void setCameraClose(int cameraClose) {
        this.cameraClose = cameraClose;
    }

    public boolean hasAbility(String ability) {
        // Uses a plain substring match on the raw capability string: with mAbility "AB,CD",
        // hasAbility("CD") is true, but so is hasAbility("B,C"). A null or empty mAbility returns
        // false before contains is reached.
        return TextUtils.isEmpty(mAbility) ? false : mAbility.contains(ability);
    }

    public void setAbility(String ability) {
        mAbility = ability;
    }

    public String getAbility() {
        return mAbility;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public SdcardStatus getSdcardStatus() {
        return sdcardStatus;
    }

    public void setSdcardStatus(SdcardStatus sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }

    public CloudStorageState getCloudStorageState() {
        return cloudStorageState;
    }

    public void setCloudStorageState(CloudStorageState cloudStorageState) {
        this.cloudStorageState = cloudStorageState;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    /**
     * Writes the uuid field inherited from DataInfo; this class declares no getter for it.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
