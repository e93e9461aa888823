/*
 * Exposes channel operations behind the IChannelProvider interface by forwarding each one to the
 * ChannelManager singleton held in one shared field. Most methods wrap a single manager call in an
 * anonymous HandlerTask, and execute() posts the outcome to the caller as message 1, either with
 * the result as obj or as an empty message. Callers pass either a Cancelable or a plain Handler;
 * both supply obtainMessage, so the posting code is the same. getCruiseConfigs, saveCruiseConfigs
 * and setCruiseEnable call the manager directly and return its value, so a BusinessException
 * reaches their caller. init must run before any other method, because it is the only place the
 * manager field is set.
 */
package com.mm.android.devicemanagermodule.provider;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.task.HandlerTask;
import com.android.business.entity.AlarmPlanConfigInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.CloudStrategy;
import com.android.business.entity.CruiseConfig;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.OrderHistoryInfo;
import com.android.business.entity.OrderInfo;
import com.android.business.entity.RecordPlanInfo;
import com.android.business.entity.RegionInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.StatusInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.entity.StrategyInfo;
import com.android.business.exception.BusinessException;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The route path registers this provider with ARouter, so other modules can obtain it by this
 * string without a compile-time reference to the class.
 */
@Route(path = "/DeviceManagerModule/provider/ChannelProvider")
public class ChannelProvider implements com.android.business.provider.IChannelProvider {
	/**
	 * Stays null until init runs. Every method dereferences it either inside execute() or
	 * directly, so a call made before init fails with a NullPointerException.
	 */
	private ChannelManager channelManager;

	@Override
	public void init(Context context) {
		// The instance is taken once here and then shared by every task this provider creates.
		channelManager = ChannelManager.getInstance();
	}

	@Override
	public void modifyChannelName(final String channelId, final String name, Cancelable cancelable) {
		// Renames the channel and then reads it back, so message 1 carries the ChannelInfo fetched
		// after the rename and not the caller's copy.
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// The rename runs first so that the getChannel call below fetches the channel only
				// after the new name has been sent. If renameChannel throws, no read and no
				// message happen.
				channelManager.renameChannel(channelId, name);
				ChannelInfo channelInfo = channelManager.getChannel(channelId);
				// When the manager has no ChannelInfo for this id, nothing is posted, so the
				// caller receives no success message even though the rename itself did not throw.
				if (channelInfo != null) {
					cancelable.obtainMessage(1, channelInfo).sendToTarget();
				}
			}
		};

	}

	@Override
	public void formatSdcard(final String channelId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				// The FormatSdcardResult object is posted unchanged, and the receiver must cast
				// msg.obj to ChannelInfo.FormatSdcardResult.
				ChannelInfo.FormatSdcardResult result = channelManager.formatSdcard(channelId);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};

	}

	@Override
	public void uploadChannelImage(final String channelId, final byte[] data, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// Follows the same update-then-reread pattern as modifyChannelName. The image
				// bytes go out first, and the refreshed ChannelInfo is posted only if the manager
				// still returns one.
				channelManager.updateBackgroundImage(channelId, data);
				ChannelInfo channelInfo = channelManager.getChannel(channelId);
				if (channelInfo != null) {
					cancelable.obtainMessage(1, channelInfo).sendToTarget();
				}
			}
		};

	}

	@Override
	public void getChannelDetail(final String channelId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				// The payload is the list of StatusInfo returned by getSdcards for this channel,
				// which is what this detail request delivers.
				ArrayList<StatusInfo> result = (ArrayList<StatusInfo>) channelManager.getSdcards(channelId);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};

	}

	@Override
	public void shareChannel(final String deviceId, final String channelId, final List<ShareFriendInfo> friendInfos, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				channelManager.shareToFriends(deviceId, channelId, friendInfos);
				// Sharing returns no data, so an empty message 1 is the whole success signal. The
				// receiver must not read msg.obj.
				cancelable.sendEmptyMessage(1);
			}
		};

	}

	/**
	 * Reads overturn and posts the returned boolean, boxed as Boolean, as message 1. This
	 * variant takes a plain Handler, not a Cancelable.
	 */
	@Override
	public void getSurfaceState(final String channelId, Handler handler) {
		new HandlerTask(handler) {

			@Override
			public void execute() throws BusinessException {
				boolean result = channelManager.getOverturn(channelId);
				handler.obtainMessage(1, result).sendToTarget();
			}
		};

	}

	@Override
	public void setSurfaceState(final String channelId, final boolean action, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				channelManager.setOverturn(channelId, action);
				// As with sharing, success carries no payload and is reported only by the message
				// code.
				cancelable.sendEmptyMessage(1);
			}
		};

	}

	@Override
	public void getStorageStrategyList(final String channelId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				// The list is posted exactly as the manager returned it, with no copying,
				// filtering or null check.
				List<StorageStrategyInfo> storageStrategyInfos = channelManager.getStorageStrategies(channelId);
				cancelable.obtainMessage(1, storageStrategyInfos).sendToTarget();
			}
		};

	}

	@Override
	public void getCardStrategy(final String channelId, final String id, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				// The id picks one strategy belonging to the channel, and that single
				// StorageStrategyInfo is posted.
				StorageStrategyInfo result = channelManager.getStorageStrategy(channelId, id);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void getCurrentStorageStrategy(final String channelId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				// For the "current" strategy this method asks the manager for its default
				// strategy.
				StorageStrategyInfo storageStrategyInfo = channelManager.getDefaultStorageStrategy(channelId);
				cancelable.obtainMessage(1, storageStrategyInfo).sendToTarget();
			}
		};

	}

	@Override
	public void getDefaultStorageStrategy(final String channelId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				// For the "default" strategy this method asks the manager for its backup strategy,
				// so this method and getCurrentStorageStrategy fetch different objects.
				StorageStrategyInfo storageStrategyInfo = channelManager.getBackupStorageStrategy(channelId);
				cancelable.obtainMessage(1, storageStrategyInfo).sendToTarget();
			}
		};

	}

	@Override
	public void openStorageStrategy(final long endTime, final String channelId, Cancelable cancelable) {
		// Delegates with a null channel name. For example, openStorageStrategy(t, "c1", cb) runs
		// setCloudStorage("c1", t, null) and posts its boolean result.
		useStorageStrategy(endTime, channelId, null, cancelable);
	}

	@Override
	public void useStorageStrategy(final long endTime, final String channelId, final String channelName, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {

				// The primitive boolean is autoboxed when passed as obj, so the receiver reads
				// msg.obj as a Boolean.
				boolean result = channelManager.setCloudStorage(channelId, endTime, channelName);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void closeStorageStrategy(final String storageStrategyInfoId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// The task is keyed by the storage strategy id, not by a channel id, and the
				// manager's boolean answer is posted.
				boolean result = channelManager.stopCloudStorage(storageStrategyInfoId);
				cancelable.obtainMessage(1, result).sendToTarget();

			}
		};

	}

	@Override
	public void getRecordPlans(final String productType, final String productName, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// productType is passed first and productName second, matching the order of this
				// method's own parameters.
				List<RecordPlanInfo> result = channelManager.getRecordPlans(productType, productName);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};

	}

	@Override
	public void getAlarmPlans(final String channelId, final String afterDayId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// afterDayId goes to the manager unchanged, and the matching AlarmPlanConfigInfo
				// list is posted.
				List<AlarmPlanConfigInfo> alarmPlanConfigs = channelManager.getAlarmPlans(channelId, afterDayId);
				cancelable.obtainMessage(1, alarmPlanConfigs).sendToTarget();
			}
		};
	}

	@Override
	public void getRemindPlans(final String productName, final String productType, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {
				// Here productName comes before productType, which is the reverse of the order
				// used in getRecordPlans.
				List<RemindPlanInfo> result = channelManager.getRemindPlans(productName, productType);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void setChannelRemindPlans(final String productName, final String productType, final List<RemindPlanInfo> remindPlanInfos, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {
				// The whole list is handed to the manager in one call, and its boolean outcome is
				// posted.
				boolean result = channelManager.setRemindPlans(productName, productType, remindPlanInfos);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void getReminderPeriods(final String channelId, final String accountType, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// a type that is not a number falls back to 0
				int Type = 0;
				try {
					// Example: "2" gives Type = 2. "abc", " 2" or null makes parseInt throw, so a
					// stack trace is printed and Type stays 0. The request is still made in every
					// case.
					Type = Integer.parseInt(accountType);
				} catch (Exception pe) {
					pe.printStackTrace();
				}

				// The parsed Type, or 0, is sent with the channel id, and the returned plans are
				// posted.
				List<ReminderPeriodPlan> remindPlanInfoList = channelManager.getReminderPeriodPlans(channelId, Type);
				cancelable.obtainMessage(1, remindPlanInfoList).sendToTarget();
			}
		};
	}

	@Override
	public void setChannelPlans(final String channelName, final String accountType, final List<ReminderPeriodPlan> remindPeriodPlans, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// a type that is not a number falls back to 0
				int Type = 0;
				try {
					// Same parsing as in getReminderPeriods: "3" gives 3, and anything that fails
					// to parse leaves 0 after printing the trace.
					Type = Integer.parseInt(accountType);
				} catch (Exception pe) {
					pe.printStackTrace();
				}

				// Unlike the getter, this passes channelName as the first argument to the manager.
				boolean result = channelManager.setReminderPeriodPlans(channelName, Type, remindPeriodPlans);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};

	}

	@Override
	public void setRemindPlanStatus(final String channelId, final String productName, final boolean remindType, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {

				// remindType is the on/off flag for the product's reminder, and the manager's
				// boolean answer is posted.
				boolean result = channelManager.setRemindEnabled(channelId, productName, remindType);
				cancelable.obtainMessage(1, result).sendToTarget();

			}
		};

	}

	@Override
	public void setSensitiveRange(final String channelId, final String voltageType, final ChannelInfo.SensitiveRange channelInfo, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {

				// The SensitiveRange value object is forwarded together with voltageType, and the
				// result is reported as a Boolean.
				boolean result = channelManager.setSensitiveRange(channelId, voltageType, channelInfo);
				cancelable.obtainMessage(1, result).sendToTarget();

			}
		};

	}

	@Override
	public void getSensitiveRange(final String channelId, final String date, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {

				// date is passed through as a string, and the SensitiveRange returned for it is
				// posted with no null check.
				ChannelInfo.SensitiveRange rangeInfo = channelManager.getSensitiveRange(channelId, date);
				cancelable.obtainMessage(1, rangeInfo).sendToTarget();

			}
		};

	}

	@Override
	public void setMotionDetectRegion(final String channelId, final String swithes, final String propertyName, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {

				// swithes and propertyName are written as a channel attribute through
				// setChannelAttribute, not through a region-specific call.
				boolean result = channelManager.setChannelAttribute(channelId, swithes, propertyName);
				cancelable.obtainMessage(1, result).sendToTarget();

			}
		};

	}

	@Override
	public void getMotionDetectRegion(final String productName, final String productType, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {

				// The RegionInfo is looked up by product name and type and is posted as returned.
				RegionInfo result = channelManager.getRegion(productName, productType);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void setChannelRecord(final String channelId, final String productType, final boolean switchesType, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {

				// The switch value is applied through setHeaderDetect, and that call's boolean is
				// what the caller receives.
				boolean result = channelManager.setHeaderDetect(channelId, productType, switchesType);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void unlockChannel(final String channelName, final String accountId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// Posts the boolean from isHeaderDetectOn for this channel name and account id.
				boolean result = channelManager.isHeaderDetectOn(channelName, accountId);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};

	}

	@Override
	public List<CruiseConfig> getCruiseConfigs(String channelId) throws BusinessException {
		// Runs on the caller's thread. A BusinessException from the manager propagates directly
		// instead of going through a handler.
		return channelManager.getCruiseConfigs(channelId);
	}

	@Override
	public boolean saveCruiseConfigs(String channelId, List<CruiseConfig> cruiseConfigList) throws BusinessException {
		// Also synchronous. It returns the manager's boolean for saving the whole list in one
		// call.
		return channelManager.setCruiseConfigs(channelId, cruiseConfigList);
	}

	@Override
	public boolean setMotionDetectEnable(final String channelId, final String stateType, final boolean recordType, Cancelable cancelable) {
		// This method returns false right away, before the task's outcome is known. The manager's
		// answer arrives only as a Boolean in message 1.
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				boolean result = channelManager.setMotionDetect(channelId, stateType, recordType);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};
		// the real result is delivered through the handler
		return false;
	}

	@Override
	public void getMotionDetectEnable(final String channelId, final String accountType, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// accountType is passed as the second argument, and the enabled state comes back
				// as a Boolean.
				boolean result = channelManager.isMotionDetectOn(channelId, accountType);
				cancelable.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public boolean setCruiseEnable(String accountType, boolean recordType) throws BusinessException {
		// The ability name comes from the regularCruise constant's enum name(), so renaming that
		// constant changes the string sent to the manager.
		return channelManager.setAbilitySwitch(accountType, DeviceInfo.AbilitysSwitch.regularCruise.name(), recordType);
	}

	@Override
	public void setChannelFlag(final String channelId, final String sn, final String accountId, final boolean status, Handler handler) {
		new HandlerTask(handler) {

			@Override
			public void execute() throws BusinessException {
				// This uses the four-argument updateDeviceConfig overload. setChannelOption calls
				// the same overload with different field values.
				boolean result = channelManager.updateDeviceConfig(channelId, sn, accountId, status);
				handler.obtainMessage(1, result).sendToTarget();
			}
		};

	}

	@Override
	public void getAbilitySwitch(final String deviceId, final String channelId, final String ability, Handler handler) {
		new HandlerTask(handler) {

			@Override
			public void execute() throws BusinessException {
				// Reads one ability flag by device id, channel id and ability string, and posts it
				// as a Boolean.
				boolean result = channelManager.getDeviceConfig(deviceId, channelId, ability);
				handler.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void setChannelName(final String channelId, final String sn, final String channelName, Handler handler) {
		new HandlerTask(handler) {

			@Override
			public void execute() throws BusinessException {
				// Posts the boolean outcome of the property update keyed by sn and channelName.
				boolean result = channelManager.updateChannelProperty(channelId, sn, channelName);
				handler.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void getStrategyList(Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// Takes no id, so the manager returns one global StrategyInfo list for the posted
				// message.
				List<StrategyInfo> strategyInfos = channelManager.getStrategies();
				cancelable.obtainMessage(1, strategyInfos).sendToTarget();
			}
		};
	}

	@Override
	public void syncChannel(final String deviceSN, final String orderId, Cancelable cancelable) {
		new HandlerTask(cancelable) {

			@Override
			public void execute() throws BusinessException {
				// Posts the OrderHistoryInfo list that the manager returns for the device serial
				// and order id.
				List<OrderHistoryInfo> infos = channelManager.getOrderHistory(deviceSN, orderId);
				cancelable.obtainMessage(1, infos).sendToTarget();
			}
		};
	}

	@Override
	public void setChannelAlarm(final String deviceSN, final String channelCode, final long startTime, final int duration, final String orderId, Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {
				// startTime and duration are forwarded unchanged, and the OrderInfo that
				// createOrder returns becomes msg.obj.
				OrderInfo order = channelManager.createOrder(deviceSN, channelCode, startTime, duration, orderId);
				cancelable.obtainMessage(1, order).sendToTarget();
			}
		};
	}

	@Override
	public void unmuteChannel(final String channelId, Cancelable callback) {
		new HandlerTask(callback) {
			@Override
			public void execute() throws BusinessException {
				// The callback receives whether the channel's service is open, boxed as a Boolean.
				boolean isServiceOpened = channelManager.isServiceOpened(channelId);
				callback.obtainMessage(1, isServiceOpened).sendToTarget();
			}
		};
	}

	@Override
	public void verifyChannel(final String deviceSN, final String channelCode, Cancelable callback) {
		new HandlerTask(callback) {
			@Override
			public void execute() throws BusinessException {
				// The long is autoboxed to Long, so the receiver must cast msg.obj to Long, not
				// Integer.
				long result = channelManager.getOrderEndTime(deviceSN, channelCode);
				callback.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void getCloudStrategyList(Cancelable cancelable) {
		new HandlerTask(cancelable) {
			@Override
			public void execute() throws BusinessException {
				List<CloudStrategy> cloudStrategys = channelManager.getCloudStrategies();
				// Posts through the task's own getHandler() instead of the captured callback, and
				// posts only when that handler is non-null. Otherwise the fetched list is dropped.
				Handler handler = getHandler();
				if (handler != null) {
					handler.obtainMessage(1, cloudStrategys).sendToTarget();
				}
			}
		};
	}

	@Override
	public void disableChannel(String id, Cancelable callback) {
		new HandlerTask(callback) {
			@Override
			public void execute() throws BusinessException {
				DeviceInfo.OrderState orderState = channelManager.getOrderState(id);
				// Same rule as in getCloudStrategyList: a null handler means the order state is discarded.
				Handler handler = getHandler();
				if (handler != null) {
					handler.obtainMessage(1, orderState).sendToTarget();
				}
			}
		};
	}

	@Override
	public void setChannelOption(final String channelId, final String name, final String file, final boolean option, Handler handler) {
		new HandlerTask(handler) {

			@Override
			public void execute() throws BusinessException {
				// name, file and option fill the four-argument updateDeviceConfig call that
				// setChannelFlag also uses.
				boolean result = channelManager.updateDeviceConfig(channelId, name, file, option);
				handler.obtainMessage(1, result).sendToTarget();
			}
		};
	}

	@Override
	public void setChannelValue(final String channelId, final String name, final String data, Handler handler) {
		new HandlerTask(handler) {

			@Override
			public void execute() throws BusinessException {
				// This uses the same updateChannelProperty call as setChannelName, with name and
				// data in the second and third positions.
				boolean result = channelManager.updateChannelProperty(channelId, name, data);
				handler.obtainMessage(1, result).sendToTarget();
			}
		};

	}

	@Override
	public void setChannelSwitch(final String deviceSN, final String channelName, final boolean isEnable, Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void execute() throws BusinessException {
				// The manager call always runs. The null check only decides whether anyone is told
				// the result, so a null handler makes the call fire-and-forget.
				boolean result = channelManager.setChannelEnabled(deviceSN, channelName, isEnable);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}

	@Override
	public void queryChannel(final String channelId, final String deviceSn, Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void execute() throws BusinessException {
				// Posts the status check as a Boolean, and only when a handler was supplied.
				boolean result = channelManager.checkDeviceStatus(channelId, deviceSn);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}

	@Override
	public void getMotionRegionInfo(final String name, final String channelSeq, Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void execute() throws BusinessException {
				// The MotionRegionInfo is posted as returned, and the handler null check works as
				// in setChannelSwitch.
				MotionRegionInfo result = channelManager.getMotionRegion(name, channelSeq);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}

	@Override
	public void setMotionDetectStall(final String channelName, final String channelId, final int mask, Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void execute() throws BusinessException {
				// mask is forwarded unchanged as the level value. No range check happens here.
				boolean result = channelManager.setChannelLevel(channelName, channelId, mask);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}

	@Override
	public void clearChannel(final String channelId, final String name, final String key, Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void execute() throws BusinessException {
				// This calls setChannelMode with name and key, and the caller receives its
				// boolean.
				boolean result = channelManager.setChannelMode(channelId, name, key);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}

	@Override
	public void getGears(final String channelId, final List<String> data, Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void execute() throws BusinessException {
				// data is the list of keys the manager resolves into GearInfo entries, and the
				// resulting list is posted.
				List<GearInfo> result = channelManager.getGearInfos(channelId, data);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}

	@Override
	public void setGear(final String channelId, final String key, final int i, Handler handler) {
		new HandlerTask(handler) {
			@Override
			public void execute() throws BusinessException {
				// The gear index i is written as a channel value under key, and the outcome is
				// posted when a handler exists.
				boolean result = channelManager.setChannelValue(channelId, key, i);
				if (handler != null) {
					handler.obtainMessage(1, result).sendToTarget();
				}
			}
		};
	}

}
