/*
 * MVP contract on top of KeyBaseContract whose presenter exposes, refreshes, enables or releases a
 * channel and reports cloud storage.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHChannel;

public interface DeviceChannelContract {

	interface Presenter extends KeyBaseContract.Presenter {

		void release();

		DHChannel getChannel();

		void refresh();
		
		boolean hasCloudStorage();

		void setChannelEnabled(boolean isEnable);
    }
	
	interface View2 extends KeyBaseContract.View2 {

	}
	
}
