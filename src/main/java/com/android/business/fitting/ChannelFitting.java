/*
 * Controls one channel fitting: it takes the channel and device ids from the inherited info and
 * sends each request through the inherited api object. Reads and writes go straight to the api,
 * and toggle alone changes info, only after the api reports success. Plan handling splits the
 * api's plan list into one "temporary" plan and the rest. getPlans caches the rest so that
 * savePlans can send it back.
 */
package com.android.business.fitting;

import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.exception.BusinessException;

import java.util.List;

public class ChannelFitting extends BaseFitting {
	private List<FittingPlanInfo> plans;
	/**
	 * 切换配件状态
	 * @throws BusinessException
	 */
	public boolean toggle() throws BusinessException {
		// A current state of on becomes off, and any other state becomes on.
		FittingInfo.State state = info.getState() == FittingInfo.State.on ? FittingInfo.State.off : FittingInfo.State.on;
		boolean ret = api.updateFittingState(state, info.getId(), info.getChannelId(), info.getDeviceId());
		// The local state changes only when the api returns true, so a failed call leaves info
		// unchanged.
		if (ret) {
			info.setState(state);
		}
		return ret;
	}
	/**
	 * 获取状态详情
	 * @return 设备状态实体
	 * @throws BusinessException
	 */
	public FittingInfo.FittingStatus getStatus() throws BusinessException {
		return api.getFittingStatus(info.getChannelId(), info.getDeviceId());
	}
	/**
	 * 设置配件状态
	 * @param state：配件状态
	 * @param time：状态持续时间
	 */
	public boolean setFittingState(FittingInfo.State state, long time)throws BusinessException{
		return api.setFittingState(info.getChannelId(), info.getDeviceId(), state, time);
	}
	/**
	 * 查询配件是否可以使用
	 */
	public boolean isEnabled() throws BusinessException{
		return api.setLocked(info.getChannelId(), info.getDeviceId());
	}
	/**
	 * 获取配件临时计划
	 * @throws BusinessException
	 */
	public FittingPlanInfo getTemporaryPlan() throws BusinessException {
		FittingPlanInfo temporary = null;
		List<FittingPlanInfo> planInfos = api.getFittingPlans(info.getChannelId(), info.getDeviceId());
		for (FittingPlanInfo planInfo : planInfos) {
			// The first plan whose period is "temporary" is returned; if no plan matches, the
			// result is null.
			if (planInfo.getPeriod().equals("temporary")) {
				temporary = planInfo;
				break;
			}
		}
		return temporary;
	}
	/**
	 * 获取全部计划（不含临时计划）
	 * @throws BusinessException
	 */
	public List<FittingPlanInfo> getPlans() throws BusinessException {
		List<FittingPlanInfo> plans = api.getFittingPlans(info.getChannelId(), info.getDeviceId());
		FittingPlanInfo temporary = null;
		for (FittingPlanInfo fittingPlanInfo : plans) {
			if (fittingPlanInfo.getPeriod().equals("temporary")) {
				temporary = fittingPlanInfo;
				break;
			}
		}
		// The cached list is the api's list without the first temporary plan; every other plan is
		// kept in the api's order.
		plans.remove(temporary);
		this.plans = plans;
		return this.plans;
	}
	/**
	 * 保存全部计划
	 * @throws BusinessException
	 */
	public boolean savePlans() throws BusinessException {
		// Sends whatever list the last getPlans call cached, including any edits made to it;
		// before any getPlans call the field is still null.
		return api.setFittingPlans(info.getChannelId(), info.getDeviceId(), plans);
	}
}
