/*
 * MVP contract for a device's Wi-Fi page. The presenter loads data and exposes the device, its
 * current Wi-Fi and a listed network by position. The view shows the current network, the network
 * list and the on or off state, and can refresh.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.List;

public interface WifiContract2 {

	interface Presenter extends PresenterLifecycle {

		void loadData();

		CurWifiInfo getCurrentWifi();

		WifiInfo getWifi(int position);

		DHDevice getDevice();
		
	}
	
	interface View2 extends MvpView {

		void showCurrentWifi(CurWifiInfo curWifiInfo);

		void showWifiList(List<WifiInfo> wifiInfoList);

		void refreshWifi();

		void showWifiState(boolean isShow, boolean isOpen);
		
	}
	
}
