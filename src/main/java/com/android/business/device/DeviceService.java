/*
 * Contract for friend-device and unbind-application queries. Every method may throw
 * BusinessException, which DeviceManager lets escape from its HandlerTask.execute().
 */
package com.android.business.device;

import com.android.business.entity.AddUnbindApplyInfo;
import com.android.business.entity.UnbindApplyInfo;
import com.android.business.exception.BusinessException;
import com.android.business.friend.MyFriendDeviceInfo;

import java.util.List;

public interface DeviceService
{
	public List<MyFriendDeviceInfo> getFriendDevices(final String userId) throws BusinessException;

	public boolean applyUnbind(final AddUnbindApplyInfo unbindInfo) throws BusinessException;

	public List<UnbindApplyInfo> getUnbindApplies() throws BusinessException;

	/**
	 * Takes a numeric user id, while getFriendDevices takes the user id as a string.
	 */
	public List<UnbindApplyInfo> getUnbindAppliesByUser(final long userId) throws BusinessException;

}
