/*
 * MVP contract on top of KeyBaseContract whose presenter also exposes the DHDevice it works on.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceContract {

	interface Presenter extends KeyBaseContract.Presenter {

		DHDevice getDevice();
		
	}
	
	interface View2 extends KeyBaseContract.View2 {

	}
	
}
