/*
 * Drives the timed-cruise settings for one channel. Gates registered here receive UI click events,
 * build edited copies of the cached config list and post the matching action events with the
 * device id. Once the action module has carried them out, the listeners here take successful
 * results into configs, config and state, then replace the event payload with a fresh
 * CruiseConfigState. Edits go onto copies, so the cached list changes only when a result comes
 * back without error. reset asks for the data again, and two converters map cruise entries to and
 * from weekday reminder plans.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.content.Context;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.Cruise;
import com.android.business.entity.CruiseConfig;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.android.business.reminder.ReminderPeriodInfo;
import com.android.business.reminder.ReminderPeriodPlan;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBuilder;
import com.lorreno.controller.support.NullListener;
import com.lorreno.controller.action.dispatch.SyncDispatcher;
import com.lorreno.controller.support.BaseController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimedCruisePresenter2 extends BaseController {
	private Context context;
	private String deviceId;
	/**
	 * Set to configs.get(0) after each accepted result; only this first entry is ever edited or
	 * read.
	 */
	private CruiseConfig config;
	private List<CruiseConfig> configs;
	private ChannelInfo channelInfo;
	private DeviceInfo deviceInfo;
	/**
	 * Null until the first ACTION_GET_DATA result arrives; getCruiseState returns it as is.
	 */
	private TimedCruiseState state;

	@Override
	public void reset() {
		// Requests the cruise configs again; the GET_DATA listener below rebuilds state from the
		// answer.
		post(new EventBuilder().setName("lc.devicemanager.timedcruise.ACTION_GET_DATA").withArgs(deviceId).build());
		super.reset();
	}

	public TimedCruisePresenter2(Context context, String deviceId) {
		this.context = context;
		this.deviceId = deviceId;
		// If a cache lookup throws, the error is only printed and the info fields may stay null;
		// hasCollectionPoint allows for that.
		try {
			channelInfo = ProviderManager.getChannelCacheProvider().getChannel(deviceId);
			deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		// Starts empty, so the edit handlers that read element 0 need a completed ACTION_GET_DATA
		// first.
		configs = new ArrayList<>();

		registerClickHandlers();
		registerDataHandlers();
	}


	private void registerClickHandlers() {
		addGate(new SyncDispatcher() {
			@Override
			public boolean canDispatch(Event2 event) {
				return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE_CLICK".equals(event.getName());
			}

			@Override
			public boolean canHandle(Event2 event) {
				// Argument 0 is the requested value; the module answers with the value actually in
				// effect.
				boolean enable = event.getBoolean(0);
				post(new EventBuilder().setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE").withArgs(enable, deviceId).build());
				return true;
			}
		});

		addGate(new SyncDispatcher() {
			@Override
			public boolean canDispatch(Event2 event) {
				return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_PANORAMA_CLICK".equals(event.getName()) || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_COLLECTION_CLICK".equals(event.getName());
			}

			@Override
			public boolean canHandle(Event2 event) {
				// Argument 0 is the new mode, shared by the panorama and collection clicks.
				int mode = event.getInt(0);
				List<CruiseConfig> configs = copyConfigs(TimedCruisePresenter2.this.configs);
				configs.get(0).setMode(mode);
				// mode 1 needs a positive stay time, default it to 10
				if (mode == 1 && configs.get(0).getStayTime() <= 0) {
					configs.get(0).setStayTime(10);
				}
				post(new EventBuilder().setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE").withArgs(configs, deviceId).build());
				return true;
			}
		});

		addGate(new SyncDispatcher() {
			@Override
			public boolean canDispatch(Event2 event) {
				return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME_CLICK".equals(event.getName());
			}

			@Override
			public boolean canHandle(Event2 event) {
				int stayTime = event.getInt(0);
				// Only the first config on the copy takes the new stay time; the cache is updated
				// when the save result comes back.
				List<CruiseConfig> configs = copyConfigs(TimedCruisePresenter2.this.configs);
				configs.get(0).setStayTime(stayTime);
				post(new EventBuilder().setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME").withArgs(configs, deviceId).build());
				return true;
			}
		});

		addGate(new SyncDispatcher() {
			@Override
			public boolean canDispatch(Event2 event) {
				return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_GET_REMIND_PLAN".equals(event.getName());
			}

			@Override
			public boolean canHandle(Event2 event) {
				// Builds weekday plans from the cached first config and returns clones of them as
				// the payload.
				List<ReminderPeriodPlan> result = new ArrayList<>();
				List<ReminderPeriodPlan> reminderPeriodPlans = toReminderPeriodPlans(config);
				for (int i = 0; i < reminderPeriodPlans.size(); i++) {
					result.add(reminderPeriodPlans.get(i).clone());
				}
				event.setPayload(result);
				return true;
			}
		});

		addGate(new SyncDispatcher() {
			@Override
			public boolean canDispatch(Event2 event) {
				return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_REMIND_PLAN_CLICK".equals(event.getName());
			}

			@Override
			public boolean canHandle(Event2 event) {
				List<ReminderPeriodPlan> plans = (List<ReminderPeriodPlan>) event.getObject(0);
				// Without a plan list nothing is posted and the handler returns false.
				if (plans == null) {
					return false;
				}
				List<CruiseConfig> configs = toCruiseConfigs(plans);
				post(new EventBuilder().setName("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_PLAN").withArgs(configs, deviceId).build());
				return true;
			}
		});

	}

	/**
	 * Flattens the weekday plans into Cruise entries, one for each period info, labelled with
	 * plan.getPeriod().name(), and sets them as the cruise list of the first config on a copy.
	 * Example: one plan holding two periods and another holding one give three cruises, in plan
	 * order.
	 */
	public List<CruiseConfig> toCruiseConfigs(List<ReminderPeriodPlan> plans) {
		List<CruiseConfig> clone = copyConfigs(configs);
		List<Cruise> cruises = new ArrayList<>();
		for (int i = 0; i < plans.size(); i++) {
			ReminderPeriodPlan plan = plans.get(i);
			List<ReminderPeriodInfo> periodInfos = plan.getPeriodInfos();
			for (int j = 0; j < periodInfos.size(); j++) {
				ReminderPeriodInfo periodInfo = periodInfos.get(j);
				// Each Calendar starts from the current time, so only second, hour and minute are
				// set; the date fields and milliseconds keep what getInstance returned.
				Calendar beginCalendar = Calendar.getInstance();
				beginCalendar.set(Calendar.SECOND, periodInfo.getBeginSecond());
				beginCalendar.set(Calendar.HOUR_OF_DAY, periodInfo.getBeginHour());
				beginCalendar.set(Calendar.MINUTE, periodInfo.getBeginMinute());
				String beginTime = ReminderPeriodPlan.resolveCalendar(beginCalendar);
				Calendar endCalendar = Calendar.getInstance();
				endCalendar.set(Calendar.SECOND, periodInfo.getEndSecond());
				endCalendar.set(Calendar.HOUR_OF_DAY, periodInfo.getEndHour());
				endCalendar.set(Calendar.MINUTE, periodInfo.getEndMinute());
				String endTime = ReminderPeriodPlan.resolveCalendar(endCalendar);
				Cruise cruise = new Cruise();
				cruise.setBeginTime(beginTime);
				cruise.setEndTime(endTime);
				cruise.setPeriod(plan.getPeriod().name());
				cruises.add(cruise);
			}
		}
		// The first config's existing cruises are replaced as a whole, not merged.
		clone.get(0).setCruises(cruises);
		return clone;
	}

	/**
	 * Builds a new list of each element's clone(); the edit handlers set fields on these clones
	 * rather than on the cached list.
	 */
	public List<CruiseConfig> copyConfigs(List<CruiseConfig> configs) {
		List<CruiseConfig> clone = new ArrayList<>();
		for (CruiseConfig config : configs) {
			clone.add(config.clone());
		}
		return clone;
	}

	private void registerDataHandlers() {
		addListener(new NullListener() {
			@Override
			public boolean isListening(Event2 event) {
				return "lc.devicemanager.timedcruise.ACTION_GET_DATA".equals(event.getName());
			}

			@Override
			public boolean onHandled(Event2 event) {
				// The payload is the provider's config list, and element 0 becomes config, so the
				// list must not be empty.
				if (!event.hasError()) {
					configs = (List<CruiseConfig>) event.getPayload();
					config = configs.get(0);
					state = new CruiseConfigState(config, hasCollectionPoint());
					event.setPayload(state);
				}
				return true;
			}
		});

		addListener(new NullListener() {
			@Override
			public boolean isListening(Event2 event) {
				return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_MODE".equals(event.getName()) || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_STAY_TIME".equals(event.getName()) || "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_PLAN".equals(event.getName());
			}

			@Override
			public boolean onHandled(Event2 event) {
				// A null payload, as left when the module's save returns false, keeps the cached
				// configs unchanged.
				if (!event.hasError() && event.getPayload() != null) {
					configs = (List<CruiseConfig>) event.getPayload();
					config = configs.get(0);
					state = new CruiseConfigState(config, hasCollectionPoint());
					event.setPayload(state);
				}
				return true;
			}
		});

		addListener(new NullListener() {
			@Override
			public boolean isListening(Event2 event) {
				return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_ENABLE".equals(event.getName());
			}

			@Override
			public boolean onHandled(Event2 event) {
				if (!event.hasError()) {
					// Unlike the other results, this payload is a Boolean. It is written straight
					// into the cached first config, since the enable request carries no config
					// copy.
					boolean eable = (Boolean) event.getPayload();
					configs.get(0).setCruiseEable(eable);
					config = configs.get(0);
					state = new CruiseConfigState(config, hasCollectionPoint());
					event.setPayload(state);
				}
				return true;
			}
		});
	}

	/**
	 * Groups cruises into the weekday plan list by their period name, reducing begin and end to
	 * hour and minute. Example: a cruise with period "Wednesday" lands in the plan at index 2,
	 * after any earlier Wednesday cruise.
	 */
	public List<ReminderPeriodPlan> toReminderPeriodPlans(CruiseConfig config) {
		List<ReminderPeriodPlan> reminderPeriodPlans = ReminderPeriodPlan.createReminderPeriodList();
		for (Cruise cruise : config.getCruises()) {
			ReminderPeriodInfo reminderPeriodInfo = new ReminderPeriodInfo();
			Calendar resolveTime = ReminderPeriodPlan.resolveTime(cruise.getBeginTime());
			reminderPeriodInfo.setBeginHour(resolveTime.get(Calendar.HOUR_OF_DAY));
			reminderPeriodInfo.setBeginMinute(resolveTime.get(Calendar.MINUTE));
			Calendar resolveEndTime = ReminderPeriodPlan.resolveTime(cruise.getEndTime());
			reminderPeriodInfo.setEndHour(resolveEndTime.get(Calendar.HOUR_OF_DAY));
			reminderPeriodInfo.setEndMinute(resolveEndTime.get(Calendar.MINUTE));
			// index of the weekday in the plan list, Monday first
			int i = 0;
			switch (cruise.getPeriod()) {
			case "Monday":
				i = 0;
				break;
			case "Tuesday":
				i = 1;
				break;
			case "Wednesday":
				i = 2;
				break;
			case "Thursday":
				i = 3;
				break;
			case "Friday":
				i = 4;
				break;
			case "Saturday":
				i = 5;
				break;
			case "Sunday":
				i = 6;
				break;
			}
			reminderPeriodPlans.get(i).getPeriodInfos().add(reminderPeriodInfo);
		}
		return reminderPeriodPlans;

	}

	public boolean hasCollectionPoint() {
		// && binds tighter than ||, so this is true when either the device or the channel is
		// present and reports the CollectionPoint ability.
		return deviceInfo != null && deviceInfo.hasAbility("CollectionPoint") || channelInfo != null && channelInfo.hasAbility("CollectionPoint");
	}

	public TimedCruiseState getCruiseState() {
		return state;
	}

}
