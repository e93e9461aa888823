/*
 * Message that adds a device serial code, a channel index string, a picture URL, a channel name
 * and recording details to MessageInfo.
 */
package com.android.business.entity;

import com.mm.android.mobilecommon.entity.RecordInfo;

public class VideoMessageInfo extends MessageInfo{
    private String mDeviceSnCode;
    
    private String mChanneIndex;
    
    public String mPicUrl;
    
    public String mChannelName;
    
    /**
     * Created with the object, so it is non-null until a caller replaces this public field.
     */
    public RecordInfo mRecordInfo=new RecordInfo();;

    public String getDeviceSnCode() {
        return mDeviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.mDeviceSnCode = deviceSnCode;
    }

    public String getChanneIndex() {
        return mChanneIndex;
    }

    public void setChanneIndex(String chanNameIndex) {
        this.mChanneIndex = chanNameIndex;
    }

    
    

   
}
