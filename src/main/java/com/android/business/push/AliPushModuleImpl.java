/*
 * Runs push registration for the business module and passes incoming push intents on to listeners.
 * start initialises the Alibaba cloud push service and then registers extra vendor channels. When
 * registration succeeds, the device id is handed to TelberenClientEnvironment and LCSDK_RestApi,
 * saved in preferences under "deviceId", and the push config is refreshed. getRegistrationId reads
 * that saved value, so it reflects only a registration that succeeded at some point.
 * dispatchIntent walks the list that addListener fills, and both hold the same lock.
 */
package com.android.business.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.exception.BusinessException;
import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class AliPushModuleImpl extends BusinessModule implements PushModule {

	public AliPushModuleImpl(BusinessComponent business) {
		super(business);
	}

	/**
	 * Guarded by its own monitor in addListener and dispatchIntent. Duplicates are rejected using
	 * equals.
	 */
	private final List<PushListener> listeners = new ArrayList<PushListener>();

	@Override
	public String getRegistrationId() {
		// Reads the id stored by the register onSuccess callback. Before any registration has
		// succeeded, it returns whatever PreferenceHelper yields for a missing key.
		Context applicationContext = getBusiness().getConfig().getContext();
		Logger2.debug("LorreNo.AliPushModuleImpl", "init Client getRegistrationID:" + PreferenceHelper.getInstance(applicationContext).getString("deviceId"));
		return PreferenceHelper.getInstance(applicationContext).getString("deviceId");
	}

	@Override
	public boolean start() {
		Context applicationContext = getBusiness().getConfig().getContext();
		// 初始化阿里推送
		initCloudPush(applicationContext);

		// Vendor channels are registered straight after the cloud push init call, without waiting
		// for its asynchronous register callback.
		MiPushRegister.register(applicationContext, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
		HuaWeiRegister.register(applicationContext);
		OppoRegister.register(applicationContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");

		// Returns true whether or not registration later succeeds, because the outcome is reported
		// only through the callback.
		return true;
	}

	@Override
	public boolean stop() {
		// Nothing is torn down here. The method returns false and listeners stay registered.
		return false;
	}

	@Override
	public void addListener(PushListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void dispatchIntent(Context ctx, Intent intent, String type) {
		// The lock is held while listeners run. A listener must therefore not add to this list
		// from inside onPushReceived, because the iteration would then fail with
		// ConcurrentModificationException.
		synchronized (listeners) {
			for (PushListener listener : listeners) {
				try {
					// A BusinessException from one listener is printed and the loop moves on to
					// the next listener. Other runtime exceptions propagate and end the dispatch.
					listener.onPushReceived(ctx, intent, type);
				} catch (BusinessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 初始化阿里推送
	 */
	private void initCloudPush(final Context applicationContext) {
		// init must run before getCloudPushService is called. If the service is still null, the
		// else branch only logs.
		PushServiceFactory.init(applicationContext);

		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		if (pushService != null) {
			pushService.register(applicationContext, new CommonCallback() {
				@Override
				public void onSuccess(String response) {
					Logger2.debug("LorreNo.AliPushModuleImpl", "init cloudchannel success");
					String registrationId = pushService.getDeviceId();
					TelberenClientEnvironment.setClientPushId(registrationId);
					LCSDK_RestApi.getInstance().setClientPushId(registrationId);
					// The id is saved before updatePushConfig is called.
					PreferenceHelper.getInstance(applicationContext).putString("deviceId", registrationId);
					ProviderFactory.getPushConfigProvider().updatePushConfig();
					Logger2.debug("LorreNo.AliPushModuleImpl", "init cloudchannel success getRegistrationID:" + registrationId);
				}

				@Override
				public void onFailed(String errorCode, String errorMessage) {
					// On failure nothing is stored, so getRegistrationId keeps returning the
					// previous id, if there is one.
					Logger2.debug("LorreNo.AliPushModuleImpl", "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
				}
			});
		} else {
			Logger2.error("LorreNo.AliPushModuleImpl", "CloudPushService is null");
		}
	}
}
