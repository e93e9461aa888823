/*
 * Declares the factory ClientBootstrap calls for a module, and gathers static shortcuts that each
 * return one provider from ProviderFactory. Several shortcuts share a provider. Four return
 * getDeviceCacheManager and three return getSaasProvider, so callers using different names get
 * whatever that one call returns.
 */
package com.lorreno.client;

import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.account.AccountControl;
import com.mm.android.unifiedapimodule.alarm.AlarmApi;
import com.mm.android.unifiedapimodule.appcore.ServerApi;
import com.mm.android.unifiedapimodule.device2.DeviceControl;
import com.mm.android.unifiedapimodule.devicecontrol.DeviceStore;
import com.mm.android.unifiedapimodule.message.MessageControl;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

public interface ModuleProvider {
	/**
	 * Called once per ClientBootstrap.init; the returned module is then given the config and
	 * initialized.
	 */
	ClientModule createModule(); 

	// The app's services by the names the main screen (lc.main.MainActivity) gives them: each is
	// the provider that ProviderFactory finds for it.

	static AccountControl getAccountService() {
		return ProviderFactory.getAccountProvider();
	}

	static MessageControl getMessageService() {
		return ProviderFactory.getMessageProvider();
	}

	static DeviceControl getStatisticsService() {
		return ProviderFactory.getStatisticsProvider();
	}

	static AlarmApi getAdvertiseService() {
		return ProviderFactory.getAdvertiseProvider();
	}

	/**
	 * The session name is backed by getP2PProvider and typed as ServerApi.
	 */
	static ServerApi getSessionService() {
		return ProviderFactory.getP2PProvider();
	}

	/**
	 * Same body as the three methods after it; changing one of them does not change the others.
	 */
	static DeviceStore getDeviceCacheService() {
		return ProviderFactory.getDeviceCacheManager();
	}

	static DeviceStore getDeviceInfoService() {
		return ProviderFactory.getDeviceCacheManager();
	}

	static DeviceStore getCacheService() {
		return ProviderFactory.getDeviceCacheManager();
	}

	static DeviceStore getSyncService() {
		return ProviderFactory.getDeviceCacheManager();
	}

	static CloudApiService getCloudStorageService() {
		return ProviderFactory.getSaasProvider();
	}

	static CloudApiService getDeviceShareService() {
		return ProviderFactory.getSaasProvider();
	}

	static CloudApiService getApShareService() {
		return ProviderFactory.getSaasProvider();
	}
}
