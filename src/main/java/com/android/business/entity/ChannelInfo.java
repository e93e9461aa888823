/*
 * Holds the state of one device channel, as its fields show: name, index, online state, snapshot
 * URL, SD card, cloud storage, reminder, flip and sharing. It inherits DataInfo's extension table
 * but replaces DataInfo's random identifier: getUuid builds a key from deviceSnCode, index and
 * shareState through DeviceInfoConverter, and getDeviceUuid normalizes that key. Callers refresh
 * an existing instance in place with copyFrom, or take a separate copy with clone; both give the
 * target its own extension table. The isShare flag gates hasFunctionAbility, which then reads a
 * ShareFunctions bitmask from that table.
 */
package com.android.business.entity;

import android.text.TextUtils;

import com.android.business.util.DeviceInfoConverter;

import java.util.Hashtable;

// 通道信息
public class ChannelInfo extends DataInfo implements Cloneable
{
    public enum ShareStrategyState {NoneOpen, Fail, Useing} // 分享策略状态

    private String backgroudImgURL; // 快照URL
    private String deviceSnCode;// 设备SN码
    private String mAbility; // 能力级
    private String name;// 通道名称

    private int cameraClose; // 是否摄像机能关闭
    private int index; // 索引号
    private int encrypt; // 是否加密
    private long cloudStorageExpire; // 云存储到期时间
    private long publicExpire; // 公有云到期时间
    private String token; // 公有云密钥
    private String lastOffLineTime;
    private ChannelState state;// 状态
    private SdcardStatus sdcardStatus; // SD卡状态
    private RemindStatus remindStatus; // 提醒状态
    private CloudStorageState cloudStorageState = CloudStorageState.NoneOpen; // 云存储服务,初始化为未开启状态
    private CloudStorageType cloudStorageType = CloudStorageType.NoneOpen; // 云存储类型，默认为没有开启
    private ChannelType type;// 通道类型

    private OverturnStatus overturnStatus = OverturnStatus.None; // 翻转状态

    /**
     * Part of the identity key built by getUuid, together with deviceSnCode and index, so changing
     * it also changes what getUuid and getDeviceUuid return.
     */
    private int shareState;
    private DeviceInfo.ShareToState shareToState;
    /**
     * When true, hasFunctionAbility stops allowing every code and checks the ShareFunctions
     * bitmask instead.
     */
    private boolean isShare = false; // 是否分享

    private boolean paasflag;
    private boolean isSharedTo = false; // 是否是被分享的
    private boolean isDefaultRemindSetting;

    public boolean getPaasflag()
    {
        return paasflag;
    }

    public void setPaasflag(boolean paasflag)
    {
        this.paasflag = paasflag;
    }

    public long getCloudStorageExpire()
    {
        return cloudStorageExpire;
    }

    public void setCloudStorageExpire(long cloudStorageExpire)
    {
        this.cloudStorageExpire = cloudStorageExpire;
    }

    /**
     * Treats cloudStorageExpire as epoch milliseconds and is true only when the time left is above
     * 0 and below three days (259,200,000 ms). For example, an expiry 2 days ahead leaves
     * 172,800,000 ms and gives true, while an expiry already passed, or the default of 0, gives
     * false.
     */
    public boolean isCloudStorageImminentExpire()
    {
        return (cloudStorageExpire - System.currentTimeMillis() < 3 * 24 * 60 * 60 * 1000)
                && (cloudStorageExpire - System.currentTimeMillis() > 0);
    }

    public String getLastOffLineTime()
    {
        return lastOffLineTime;
    }

    public void setLastOffLineTime(String lastOffLineTime)
    {
        this.lastOffLineTime = lastOffLineTime;
    }

    public DeviceInfo.ShareToState getShareToState()
    {
        return shareToState;
    }

    public int getCameraClose()
    {
        return cameraClose;
    }

    public void setCameraClose(int cameraClose)
    {
        this.cameraClose = cameraClose;
    }

    public void setShareToState(DeviceInfo.ShareToState shareToState)
    {
        this.shareToState = shareToState;
    }

    public int getShareState()
    {
        return shareState;
    }

    public void setShareState(int shareState)
    {
        this.shareState = shareState;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ChannelState getState()
    {
        return state;
    }

    public void setState(ChannelState state)
    {
        this.state = state;
    }

    public String getBackgroudImgURL()
    {
        return backgroudImgURL;
    }

    public void setBackgroudImgURL(String backgroudImgURL)
    {
        this.backgroudImgURL = backgroudImgURL;
    }

    /**
     * Normalizes the derived key from getUuid, not the random uuid field inherited from DataInfo.
     */
    public String getDeviceUuid()
    {
        return DeviceInfoConverter.normalizeUuid(getUuid());
    }

    public void setDeviceSnCode(String deviceSnCode)
    {
        this.deviceSnCode = deviceSnCode;
    }

    public String getDeviceSnCode()
    {
        return deviceSnCode;
    }

    public ChannelType getType()
    {
        return type;
    }

    public void setType(ChannelType type)
    {
        this.type = type;
    }

    /**
     * Plain substring test: with mAbility "XYZ", both "Y" and "YZ" match. A null or empty ability
     * string gives false for every query.
     */
    public boolean hasAbility(String a)
    {
        return TextUtils.isEmpty(mAbility) ? false : mAbility.contains(a);
    }

    /**
     * A channel not marked as shared gets true for any code. For a shared channel the
     * ShareFunctions extension value must be an Integer bitmask, and a missing value counts as 0,
     * which denies every code. With mask 5 (binary 101), code 4 passes and code 2 fails; a code
     * with several bits passes if any one is set, so 6 passes.
     */
    public boolean hasFunctionAbility(int functionCode)
    {
        if (isShare())
        {
            int shareFunction = getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name()) != null ? (Integer) getExtandAttributeValue(DeviceInfo.Share.ShareFunctions.name()) : 0;
            return (shareFunction & functionCode) != 0;
        }
        return true;
    }

    public void setAbility(String a)
    {
        mAbility = a;
    }

    public String getAbility()
    {
        return mAbility;
    }

    public int getEncrypt()
    {
        return encrypt;
    }

    public void setEncrypt(int encrypt)
    {
        this.encrypt = encrypt;
    }

    public SdcardStatus getSdcardStatus()
    {
        return sdcardStatus;
    }

    public void setSdcardStatus(SdcardStatus sdcardStatus)
    {
        this.sdcardStatus = sdcardStatus;
    }

    public RemindStatus getRemindStatus()
    {
        return remindStatus;
    }

    public void setRemindStatus(RemindStatus remindStatus)
    {
        this.remindStatus = remindStatus;
    }

    public boolean isDefaultRemindSetting()
    {
        return isDefaultRemindSetting;
    }

    public void setDefaultRemindSetting(boolean isDefaultRemindSetting)
    {
        this.isDefaultRemindSetting = isDefaultRemindSetting;
    }

    public OverturnStatus getOverturnStatus()
    {
        return overturnStatus;
    }

    public void setOverturnStatus(OverturnStatus overturnStatus)
    {
        this.overturnStatus = overturnStatus;
    }

    public CloudStorageState getCloudStorageState()
    {
        return cloudStorageState;
    }

    public void setCloudStorageState(CloudStorageState cloudStorageState)
    {
        this.cloudStorageState = cloudStorageState;
    }

    public boolean isShare()
    {
        return isShare;
    }

    public void setShare(boolean isShare)
    {
        this.isShare = isShare;
    }

    /**
     * 是否分享给别人的
     * 
     * @return boolean
     */
    public boolean isShareTo()
    {
        return isSharedTo;
    }

    /**
     * 是否分享给别人的
     * 
     * @param isShared
     */
    public void setShareTo(boolean isShared)
    {
        this.isSharedTo = isShared;
    }

    public long getPublicExpire()
    {
        return publicExpire;
    }

    public void setPublicExpire(long publicExpire)
    {
        this.publicExpire = publicExpire;
    }

    /**
     * 公有云密钥
     * 
     * @return String
     */
    public String getToken()
    {
        return token;
    }

    /**
     * 公有云密钥
     */
    public void setToken(String token)
    {
        this.token = token;
    }
    
    public CloudStorageType getCloudStorageType() {
    	return cloudStorageType;
    }
    
    public void setCloudStorageType(CloudStorageType cloudStorageType) {
    	this.cloudStorageType = cloudStorageType;
    }

    /**
     * 从其他通道信息拷贝属性值
     * 
     * @param c 源通道信息
     */
    public void copyFrom(ChannelInfo c)
    {
        // Copies each of this class's own fields from c, which must not be null. The inherited
        // uuid field is left alone, but since deviceSnCode, index and shareState are copied, both
        // objects then report the same getUuid.
        cameraClose = c.cameraClose;
        index = c.index;
        name = c.name;
        state = c.state;
        backgroudImgURL = c.backgroudImgURL;
        type = c.type;
        mAbility = c.mAbility;
        encrypt = c.encrypt;
        sdcardStatus = c.sdcardStatus;
        cloudStorageState = c.cloudStorageState;
        cloudStorageType = c.cloudStorageType;
        cloudStorageExpire = c.cloudStorageExpire;
        isShare = c.isShare;
        publicExpire = c.publicExpire;
        token = c.token;
        remindStatus = c.remindStatus;
        isSharedTo = c.isSharedTo;
        isDefaultRemindSetting = c.isDefaultRemindSetting;
        overturnStatus = c.overturnStatus;
        deviceSnCode = c.deviceSnCode;
        shareState = c.shareState;
        shareToState = c.shareToState;
        paasflag = c.getPaasflag();
        lastOffLineTime = c.lastOffLineTime;

        // The target always ends with its own table, never c's: it is created if missing and, only
        // when its entries differ from c's, cleared and refilled, so keys are separate but the
        // values are the same objects.
        if (c.extandAttributeTable != null)
        {
            if (extandAttributeTable == null)
            {
                extandAttributeTable = new Hashtable<String, Object>();
            }
            if (!c.extandAttributeTable.equals(extandAttributeTable))
            {
                extandAttributeTable.clear();
                extandAttributeTable.putAll(c.extandAttributeTable);
            }
        }
        else
        {
            // 如果源中没有扩展信息的话,清空目标的扩展信息
            extandAttributeTable = null;
        }
    }

    /**
     * Goes through DataInfo.clone, which gives the copy a new extension table; all other fields
     * are shared by reference with the source. On CloneNotSupportedException the stack trace is
     * printed and null is returned.
     */
    @Override
    public Object clone()
    {
        ChannelInfo obj = null;
        try
        {
            obj = (ChannelInfo) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * Rebuilt on every call from deviceSnCode, index as a decimal string, and shareState, so two
     * instances with the same three values report the same id. DataInfo.toString still returns the
     * inherited random uuid field, not this value.
     */
    @Override
    public String getUuid() {
        return DeviceInfoConverter.buildIndexedUuid(
                this.deviceSnCode, String.valueOf(index), shareState);
    }

    public enum ChannelState
    {
        Online, Offline, Upgrade
    }

    public enum SdcardStatus
    {
        Exception, Nor, Nocard, Initing
    }

    /**
     * 格式化SD卡操作结果
     */
    public enum FormatSdcardResult
    {
        StartRecover, NoSdcard, InRecover, AlreadyRecover, SdcardError
    }

    public enum CloudStorageState
    {
        NoneOpen, Fail, Useing, Stop
    }

    public enum SensitiveRange {
        Rang1, Rang2, Rang3, Rang4, Rang5
    }

    public enum ChannelType
    {
        Camera, PtzCamera
    }

    public enum StreamType
    {
        P2P_IN_CACHE, P2P, RTSP
    }

    public enum RemindStatus
    {
        On, Off
    }

    public enum OverturnStatus
    {
        None, Reverse, Normal
    }

    public enum CloudStorageType {
    	NoneOpen, Default, Charge
    }
}
