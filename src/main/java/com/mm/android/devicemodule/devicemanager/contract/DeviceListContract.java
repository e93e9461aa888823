/*
 * MVP contract for a searchable, sortable device list. The presenter refreshes, filters by
 * keyword, sorts, searches by name, selects devices and reports the current
 * DeviceMainPageHelper.ListSortState. The view shows a loading state, an empty state, or the
 * devices with the sort state they follow.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListContract {

	interface Presenter extends PresenterLifecycle {

		void setRefreshing(boolean isRefreshing);

		void refreshDevices();

		void filterDevices(String keyword);

		void sortDevices();

		void selectDevice(DHDevice deviceEntity);

		DeviceMainPageHelper.ListSortState getSortState();

		List<DHDevice> getDevices();

		List<DHDevice> searchDevices(String deviceName);
		
		void loadData();

		void showDataInfo(DataInfo dataInfo);
		
	}
	
	interface View2 extends MvpView {

		void showLoading();

		void showDevices(List<DHDevice> deviceList, DeviceMainPageHelper.ListSortState state);
		
		void showEmpty();
		
	}
	
}
