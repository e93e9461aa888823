/*
 * Exposes the FittingService features as a business module. start creates the FittingManager and
 * gets the service instance, so any call before start meets null fields. getFittingList refetches
 * from the server and refills the cache. The per-uuid methods read that cache to get the
 * BaseFitting, then either call it directly or, for features of one subclass, cast it and throw
 * code 8002 when the fitting is another kind.
 */
package com.android.business.fitting;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.entity.AlarmMessageType;
import com.android.business.entity.DeviceInfo.DeviceType;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingInfo.FittingStatus;
import com.android.business.entity.FittingInfo.State;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.MoveSensorFitting.MoveSensorConfig;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;

import java.util.List;

public class FittingModule extends BusinessModule implements FittingService {

    FittingManager    manager;
    private BusinessService api;

    public FittingModule(BusinessComponent component) {
        super(component);
    }

    /**
     * Only creates objects and always returns true; no fittings are loaded here, so uuid lookups
     * throw 8001 until getFittingList has run.
     */
    @Override
    public boolean start() {
        manager = new FittingManager();
        api = BusinessServiceHolder.getInstance();
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public List<FittingInfo> getFittingsByType(DeviceType type) throws BusinessException {
        return manager.getFittingInfoListByType(type);
    }

    @Override
    public List<FittingInfo> getFittingList() throws BusinessException {
        return manager.refreshFittingInfoList();
    }

    @Override
    public boolean saveFitting(FittingInfo fittingInfo) throws BusinessException {
        // The service call gets the fitting's id, device id and channel id. On success the whole
        // list is refetched so the cache matches the server, and a failure in that refetch
        // propagates even though the first call succeeded.
        boolean res = api.renameDevice(fittingInfo.getId(), fittingInfo.getDeviceId(), fittingInfo.getChannelId());
        if (res) {
            getFittingList();
        }
        return res;
    }

    @Override
    public FittingInfo getFitting(String fittingId) throws BusinessException {
        return manager.getFittingInfo(fittingId);
    }

    @Override
    public FittingInfo findFitting(String deviceId) throws BusinessException {
        return manager.getFittingInfoById(deviceId);
    }

    @Override
    public boolean updateFitting(String uuid, String name) throws BusinessException {
        return manager.getFitting(uuid).rename(name);
    }

    @Override
    public boolean isFittingEnabled(String uuid) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof ChannelFitting) {
            // The result is whatever ChannelFitting.toggle returns; any other kind of fitting, for
            // example a MoveSensorFitting, throws 8002.
            return ((ChannelFitting) fitting).toggle();
        }
        throw new BusinessException(8002);
    }

    @Override
    public double getFittingPower(String uuid) throws BusinessException {
        return manager.getFitting(uuid).getPowerConsumption();
    }

    @Override
    public List<FittingPowerInfo> getPowerList() throws BusinessException {
        return api.getFittingPowerList();
    }

    @Override
    public UserPowerConsumptionInfo getUserPowerConsumption() throws BusinessException {
        return api.getPowerConsumption();
    }

    @Override
    public FittingStatus getFittingStatus(String uuid) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof ChannelFitting) {
            return ((ChannelFitting) fitting).getStatus();
        }
        throw new BusinessException(8002);
    }

    @Override
    public int getFittingCount(String uuid) throws BusinessException {
        return manager.getFitting(uuid).getPowerLevel();
    }

    @Override
    public boolean setFittingState(String uuid, State state, long endTime) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof ChannelFitting) {
            return ((ChannelFitting) fitting).setFittingState(state, endTime);
        }
        throw new BusinessException(8002);
    }

    @Override
    public boolean deleteFitting(String uuid) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof ChannelFitting) {
            // The cached entry stays in place; the result is ChannelFitting.isEnabled.
            return ((ChannelFitting) fitting).isEnabled();
        }
        throw new BusinessException(8002);
    }

    @Override
    public FittingPlanInfo getFittingPlan(String uuid) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof ChannelFitting) {
            return ((ChannelFitting) fitting).getTemporaryPlan();
        }
        throw new BusinessException(8002);
    }

    @Override
    public List<FittingPlanInfo> getFittingPlans(String uuid) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof ChannelFitting) {
            return ((ChannelFitting) fitting).getPlans();
        }
        throw new BusinessException(8002);
    }

    @Override
    public boolean hasFittingPlan(String uuid) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof ChannelFitting) {
            // Answers with the result of ChannelFitting.savePlans.
            return ((ChannelFitting) fitting).savePlans();
        }
        throw new BusinessException(8002);
    }

    @Override
    public List<Integer> queryFittingAlarms(String uuid, List<AlarmMessageType> safetyTypes, String signal, String safetyCode) throws BusinessException {
        return manager.getFitting(uuid).queryAlarmTypes(safetyTypes, signal, safetyCode);
    }

    @Override
    public MoveSensorConfig getMoveSensorFitting(String uuid) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof MoveSensorFitting) {
            return ((MoveSensorFitting) fitting).getMoveSensorConfig();
        }
        throw new BusinessException(8002);
    }

    @Override
    public boolean setMoveSensorFitting(String uuid, MoveSensorConfig config) throws BusinessException {
        BaseFitting fitting = manager.getFitting(uuid);
        if (fitting instanceof MoveSensorFitting) {
            return ((MoveSensorFitting) fitting).setMoveSensorConfig(config);
        }
        throw new BusinessException(8002);
    }

    @Override
    public boolean isAnyFittingOn() throws BusinessException {
        // Walks the cached wrappers in insertion order without refreshing first.
        for (BaseFitting fitting : manager.getFittingList()) {
            // Only move and infrared sensors whose line state is exactly "online" are checked;
            // equals is called on the literal, so a null state just fails the test. Each checked
            // sensor costs one battery query.
            if ((fitting.info.getType() == DeviceType.MOVE_SENSOR || fitting.info.getType() == DeviceType.INFRARED_SENSOR) && "online".equals(fitting.info.getLineState())) {
                // The first sensor at 10 or below ends the loop: levels 45 then 8 return true
                // after two queries, while all levels above 10, or no online sensors, give false.
                if (fitting.getPowerLevel() <= 10) {
                    return true;
                }
            }
        }
        return false;
    }
}
