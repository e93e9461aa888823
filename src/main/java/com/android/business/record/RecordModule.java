/*
 * Implements RecordService on top of BusinessService, which start obtains from
 * BusinessServiceHolder. The two record queries store their latest arguments in fields. getRecords
 * reuses the cloud key stored by this instance's most recent getRecordsByCloud call, which is null
 * before any such call. Both queries request page pageIndex, which stays 1, with 30 records per
 * page.
 */
package com.android.business.record;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public class RecordModule extends BusinessModule implements RecordService {
    /**
     * Null until start runs, and every RecordService method here dereferences it.
     */
    private BusinessService service;
    private int pageIndex = 1;
    private String deviceId = null;
    private String channelId;
    private RecordInfo.RecordType recordType;
    private RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.All;
    private long beginTime = 0;
    private long endTime = 0;
    private String cloudKey = null;
    private long lastTime = -1;

    public RecordModule(BusinessComponent component) {
        super(component);
    }

    /**
     * Returns false even though the service has been obtained.
     */
    @Override
    public boolean start() {
        service = BusinessServiceHolder.getInstance();
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    /**
     * Swaps the first two arguments, so BusinessService receives mac first and ip second.
     */
    @Override
    public boolean[] getPermissionFlags(String ip, String mac, int startIndex, int count) throws BusinessException {
        return service.getPermissionFlags(mac, ip, startIndex, count);
    }

    /**
     * Stores the query in the fields and asks for device-local records. The cloudKey sent along is
     * the field, not a parameter.
     */
    @Override
    /**
     * 查询本地录像
     */
    public List<RecordInfo> getRecords(String deviceId, String channelId, long beginTime, long endTime, RecordInfo.RecordEventType eventType) throws BusinessException {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.eventType = eventType;
        this.recordType = RecordInfo.RecordType.DeviceLocal;
        this.beginTime = beginTime;
        this.endTime = endTime;
        return service.queryRecords(deviceId, channelId, cloudKey, beginTime, endTime, eventType, recordType, pageIndex, 30);
    }

    /**
     * 查询云录像
     */
    @Override
    public List<RecordInfo> getRecordsByCloud(String deviceId, String channelId, String cloudKey, long beginTime, long endTime, RecordInfo.RecordEventType eventType) throws BusinessException {
        // Stores the key in the field that later getRecords calls send, and marks the query as
        // private-cloud.
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.cloudKey = cloudKey;
        this.eventType = eventType;
        this.recordType = RecordInfo.RecordType.PrivateCloud;
        this.beginTime = beginTime;
        this.endTime = endTime;
        return service.queryRecords(deviceId, channelId, cloudKey, beginTime, endTime, eventType, recordType, pageIndex, 30);
    }

    @Override
    public String getDeviceStatus(String mac) throws BusinessException {
        // The parameter named mac receives the device id that RecordManager passes in.
        return service.getDeviceStatus(mac);
    }

    @Override
    public long getLastUpdateTime(String key) throws BusinessException {
        return service.getLastUpdateTime(key);
    }

    @Override
    public String getCloudUrl(long offset, String key) throws BusinessException {
        return service.getCloudUrl(offset, key);
    }

}
