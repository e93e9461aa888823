/*
 * Serializable holder for a device-list result: three public maps, each null until filled, whose
 * nested maps are keyed by Integer for channels and by String for peripherals.
 */
package com.android.business.device;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;

import java.io.Serializable;
import java.util.Map;

public class ResultGetDeviceList implements Serializable
{
	public Map<String, DeviceInfo> devList = null;
	
	public Map<String, Map<Integer, ChannelInfo>> chnlList = null;
	
	public Map<String, Map<String, AlarmPeripheralInfo>> apList = null;
	
}
