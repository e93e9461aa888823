/*
 * MVP contract on top of KeyBaseContract whose presenter reads and sets the favorite flag and
 * removes or exposes the device.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceStatusContract {

	interface Presenter extends KeyBaseContract.Presenter {

		boolean isFavorite();

		void setFavorite(boolean isFavorite);

		void removeDevice();

		DHDevice getDevice();
		
	}
	
	interface View2 extends KeyBaseContract.View2 {

	}
	
}
