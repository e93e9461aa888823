package com.android.business.record;

import com.android.business.exception.BusinessException;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface RecordService {

    /**
     * 获取录像信息
     *
     * @param deviceId:设备序列号 channelId：通道号
     * @param beginTime:开始时间
     *                  endTime:结束时间
     * @throws BusinessException
     */
    public List<RecordInfo> getRecords(String deviceId, String channelId, long beginTime, long endTime, RecordInfo.RecordEventType eventType) throws BusinessException;

    /**
     * The key comes from getDeviceStatus in RecordManager; a non-empty key selects the cloud
     * lookup.
     */
    public List<RecordInfo> getRecordsByCloud(String deviceId, String channelId, String key, long beginTime, long endTime, RecordInfo.RecordEventType eventType) throws BusinessException;

    /**
     * 获取录像Url
     */
    public String getCloudUrl(long offset, String key) throws BusinessException;

    /**
     * 获取设备状态
     */
    public String getDeviceStatus(String deviceId) throws BusinessException;

    public long getLastUpdateTime(String key) throws BusinessException;

    /**
     * Returns one flag per requested index; RecordManager posts the array only when it is
     * non-null.
     */
    public boolean[] getPermissionFlags(String ip, String mac, int startIndex, int count) throws BusinessException;

}
