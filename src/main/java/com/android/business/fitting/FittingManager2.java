/*
 * Gives the whole process one entry point to a FittingService, which is loaded from stored data
 * under the key "fitting" and held only through a weak reference, so it is fetched again after
 * being collected. Most methods are asynchronous: each builds a HandlerTask around the caller's
 * Cancelable, and its execute calls the matching service method and posts the result to that
 * handler as message what 1. The three lookups instead call the service directly and throw
 * BusinessException to the caller. queryFittingTip answers at once from preferences on the calling
 * thread.
 */
package com.android.business.fitting;

import com.android.business.task.HandlerTask;
import com.android.business.entity.AlarmMessageType;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.entity.FittingPlanInfo;
import com.android.business.entity.FittingPowerInfo;
import com.android.business.entity.UserPowerConsumptionInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.base.Cancelable;

import java.lang.ref.WeakReference;
import java.util.List;

public class FittingManager2 {
	/**
	 * Volatile so that the double-checked reads in getService see a reference written by another
	 * thread; the garbage collector may clear the referent at any time.
	 */
	private volatile WeakReference<FittingService> serviceRef;
	/**
	 * Created lazily; volatile lets the double-checked locking in getInstance publish a fully
	 * constructed object to other threads.
	 */
	private static volatile FittingManager2 instance;
	/**
	 * Private, so getInstance is the only way to get the manager.
	 */
	private FittingManager2() {
	}
	public static FittingManager2 getInstance() {
		if (instance == null) {
			synchronized (FittingManager2.class) {
				if (instance == null) {
					instance = new FittingManager2();
				}
			}
		}
		return instance;
	}
	// 通过弱引用缓存配件服务，被回收后重新获取
	private FittingService getService() {
		// First use: the reference is created under the class lock and checked again inside it, so
		// only one thread does the first load.
		if (serviceRef == null) {
			synchronized (FittingManager2.class) {
				if (serviceRef == null) {
					FittingService service = (FittingService) FileUtils.getDataByKey("fitting");
					serviceRef = new WeakReference<FittingService>(service);
				}
			}
		}
		// The referent is read once into a local so it cannot be cleared between the null check
		// and the return. If it was collected, or the load gave null, the service is loaded again
		// from the "fitting" key and a new reference is stored.
		FittingService service = serviceRef.get();
		if (service == null) {
			synchronized (FittingManager2.class) {
				service = (FittingService) FileUtils.getDataByKey("fitting");
				serviceRef = new WeakReference<FittingService>(service);
			}
		}
		return service;
	}
	public void getFittingList(final Cancelable handler) {
		// The same Cancelable both backs the task and receives the result; message what 1 carries
		// the list of all fittings as obj.
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			List<FittingInfo> ret = getService().getFittingList();
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	/**
	 * Synchronous: it runs on the caller's thread and passes any BusinessException on to the
	 * caller.
	 */
	public List<FittingInfo> getFittingsByType(DeviceInfo.DeviceType type) throws BusinessException {
		return getService().getFittingsByType(type);
	}
	public FittingInfo getFitting(String fittingId) throws BusinessException {
		return getService().getFitting(fittingId);
	}
	public FittingInfo findFitting(String fittingId) throws BusinessException {
		return getService().findFitting(fittingId);
	}
	public void saveFitting(final FittingInfo fitting,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			boolean ret = getService().saveFitting(fitting);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void updateFitting(final String fittingId,final String name,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			boolean ret = getService().updateFitting(fittingId,name);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void isFittingEnabled(final String fittingId,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			boolean ret = getService().isFittingEnabled(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void getFittingPower(final String fittingId,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			// The double result is boxed, so obj arrives as a Double; getFittingCount likewise
			// sends an Integer and the boolean replies send a Boolean.
			double ret = getService().getFittingPower(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void getFittingStatus(final String fittingId,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			FittingInfo.FittingStatus ret = getService().getFittingStatus(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void getPowerList(final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			List<FittingPowerInfo> ret = getService().getPowerList();
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void getUserPowerConsumption(final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			UserPowerConsumptionInfo ret = getService().getUserPowerConsumption();
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void getFittingCount(final String fittingId,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			int ret = getService().getFittingCount(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	/**
	 * periodValidity is passed on unchanged as the time the new state is to last.
	 */
	public void setFittingState(final String fittingId,final FittingInfo.State state,final long periodValidity,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			boolean ret = getService().setFittingState(fittingId,state,periodValidity);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void deleteFitting(final String fittingId,final Cancelable handler) throws BusinessException {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			boolean ret = getService().deleteFitting(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void getFittingPlan(final String fittingId,final Cancelable handler) throws BusinessException {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			FittingPlanInfo ret = getService().getFittingPlan(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void getFittingPlans(final String fittingId,final Cancelable handler) throws BusinessException {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			List<FittingPlanInfo> ret = getService().getFittingPlans(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void hasFittingPlan(final String fittingId ,final Cancelable handler) throws BusinessException {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			boolean ret = getService().hasFittingPlan(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	/**
	 * The time strings go to the service exactly as given, with no parsing here; the reply obj is
	 * a list of Integer.
	 */
	public void queryFittingAlarms(final String fittingId,final List<AlarmMessageType> alarmTypes,final String startTime,final String endTime,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			List<Integer> ret = getService().queryFittingAlarms(fittingId,alarmTypes,startTime,endTime);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void getMoveSensorFitting(final String fittingId,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			MoveSensorFitting.MoveSensorConfig ret = getService().getMoveSensorFitting(fittingId);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void setMoveSensorFitting(final String fittingId,final MoveSensorFitting.MoveSensorConfig config,final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			boolean ret = getService().setMoveSensorFitting(fittingId,config);
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}
	public void isAnyFittingOn(final Cancelable handler) {
		new HandlerTask(handler) {@Override public void execute() throws BusinessException{
			boolean ret = getService().isAnyFittingOn();
			handler.obtainMessage(1, ret).sendToTarget();
		}};
	}

    /**
     * Answers the handler (what 1) whether a fitting tip ("<userId>FITTING_TIP") is waiting for
     * this user.
     */
    public void queryFittingTip(android.os.Handler handler) {
        // The key is the current user id followed by "FITTING_TIP", so each account has its own
        // flag; for user id abc the key is "abcFITTING_TIP".
        String key = com.mm.android.unifiedapimodule.ProviderFactory.getAccountProvider().getUserId() + "FITTING_TIP";
        boolean tip = com.mm.android.mobilecommon.utils.PreferenceHelper.getInstance(com.android.business.AppContext.context).getBoolean(key);
        // Posted right away rather than through a HandlerTask, yet it arrives as what 1 with a
        // boxed Boolean, like the other replies.
        handler.obtainMessage(1, tip).sendToTarget();
    }
}
