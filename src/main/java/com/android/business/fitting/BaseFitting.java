/*
 * Wraps one FittingInfo and forwards per-fitting requests to the shared BusinessService, passing
 * the id, device id and channel id read from info. The info field must be assigned before any
 * method runs, as FittingFactory does right after construction.
 */
package com.android.business.fitting;

import com.android.business.entity.AlarmMessageType;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

import java.util.List;

public class BaseFitting {

    public FittingInfo info;
    protected BusinessService api;

    public BaseFitting() {
        api = BusinessServiceHolder.getInstance();
    }

    /**
     * The local name changes only after the service reports success, so a false result or an
     * exception leaves info unchanged.
     */
    public boolean rename(String name) throws BusinessException {
        boolean result = api.renameFitting(name, info.getId(), info.getChannelId(), info.getDeviceId());
        if (result) {
            info.setName(name);
        }
        return result;
    }

    public double getPowerConsumption() throws BusinessException {
        return api.getDistance(info.getChannelId(), info.getDeviceId());
    }

    /**
     * Comes straight from the service's battery query; FittingModule.isAnyFittingOn compares it
     * with 10.
     */
    public int getPowerLevel() throws BusinessException {
        return api.getBatteryPower(info.getChannelId(), info.getDeviceId());
    }

    public List<Integer> queryAlarmTypes(List<AlarmMessageType> safetyTypes, String signal, String safetyCode) throws BusinessException {
        return api.getAlarmTypeIds(info.getDeviceId(), info.getChannelId(), safetyTypes, signal, safetyCode);
    }
}
