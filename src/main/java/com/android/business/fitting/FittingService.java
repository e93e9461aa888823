package com.android.business.fitting;

import com.android.business.entity.AlarmMessageType;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

/**
 * Implementations are looked up by FittingManager2 under the key "fitting". All calls are blocking
 * and report failure through BusinessException. The boolean results come straight from the
 * implementation. getFitting and findFitting share the same signature, so callers choose between
 * them by name. In setFittingState, periodValidity is passed through unchanged, so its unit is
 * whatever the implementation expects. queryFittingAlarms returns a list of Integer, not alarm
 * entities.
 */
public interface FittingService {
	/**
	 * 获取所有配件列表
	 */
	List<FittingInfo>  getFittingList() throws BusinessException;
	/**
	 * 获取某设备类别的所有配件
	 * @param type：设备类别
	 */
	List<FittingInfo> getFittingsByType(DeviceInfo.DeviceType type) throws BusinessException;
	/**
	 * 获取配件详情
	 * @param fittingId：配件ID
	 */
	FittingInfo getFitting(final String fittingId) throws BusinessException;
	/**
	 * 获取配件详情
	 * @param fittingId：配件ID
	 */
	FittingInfo findFitting(final String fittingId) throws BusinessException;
	/**
	 * 新增配件
	 * @param fitting：新增的配件参数
	 */
	boolean saveFitting(final FittingInfo fitting) throws BusinessException;
	/**
	 * 更新配件
	 * @param fittingId：配件ID
	 * @param fittingName：新的配件名称
	 */
	boolean updateFitting(final String fittingId,final String fittingName) throws BusinessException;
	/**
	 * 查询配件是否锁开关
	 * @param fittingId：配件ID
	 */
	boolean isFittingEnabled(final String fittingId) throws BusinessException;
	/**
	 * 查询配件电量
	 * @param fittingId：配件ID
	 */
	double getFittingPower(final String fittingId)throws BusinessException;
	/**
	 * 获取配件状态
	 * @param fittingId：配件ID
	 */
	FittingInfo.FittingStatus getFittingStatus(final String fittingId) throws BusinessException;
	/**
	 * 获取配件电量列表
	 */
	List<FittingPowerInfo> getPowerList()throws BusinessException;
	/**
	 * 获取配件计数
	 * @param fittingId：配件ID
	 */
	int getFittingCount(final String fittingId) throws BusinessException;
	/**
	 * 查询用户电量信息
	 */
	UserPowerConsumptionInfo getUserPowerConsumption()throws BusinessException;
	/**
	 * 设置配件状态
	 * @param fittingId：配件ID
	 * @param state：配件的状态
	 * @param periodValidity：状态持续的时间
	 */
	boolean setFittingState(String fittingId ,FittingInfo.State state, long periodValidity)throws BusinessException;
	/**
	 * 判断是否有配件打开
	 */
	boolean isAnyFittingOn() throws BusinessException;
	/**
	 * 删除配件
	 * @param fittingId：配件ID
	 */
	boolean deleteFitting(final String fittingId) throws BusinessException;
	/**
	 * 获取配件计划
	 * @param fittingId：配件ID
	 */
	FittingPlanInfo getFittingPlan(final String fittingId)  throws BusinessException;
	/**
	 * 查询配件计划列表
	 * @param fittingId：配件ID
	 */
	List<FittingPlanInfo> getFittingPlans(final String fittingId)throws BusinessException;
	/**
	 * 判断配件是否已设置计划
	 * @param fittingId：配件ID
	 */
	boolean hasFittingPlan(final String fittingId)throws BusinessException;
	/**
	 * 查询配件报警
	 * @param fittingId：配件ID
	 * @param alarmTypes：报警类型
	 * @param startTime：开始时间
	 * @param endTime：结束时间
	 */
	List<Integer> queryFittingAlarms(final String fittingId,List<AlarmMessageType> alarmTypes,String startTime,String endTime) throws BusinessException;
	/**
	 * 获取配件参数
	 * @param fittingId：配件ID
	 */
	MoveSensorFitting.MoveSensorConfig getMoveSensorFitting(final String fittingId)  throws BusinessException;
	/**
	 * 设置配件参数
	 * @param fittingId：配件ID
	 * @param config：配件新的配置
	 */
	boolean setMoveSensorFitting(final String fittingId,final MoveSensorFitting.MoveSensorConfig config) throws BusinessException;
}
