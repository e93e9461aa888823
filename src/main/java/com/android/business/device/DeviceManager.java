/*
 * Runs device-related business calls on a lazily loaded DeviceService and reports each result back
 * through a Cancelable. Each public method wraps one service call in a HandlerTask. The task's
 * execute() calls getService() and then posts the result to the cancelable as a message with what
 * 1 and the result as obj. getService() looks the service up by the key "device" through FileUtils
 * and holds it only weakly, so it is looked up again once the reference is cleared.
 */
package com.android.business.device;

import com.android.business.entity.AddUnbindApplyInfo;
import com.android.business.entity.UnbindApplyInfo;
import com.android.business.exception.BusinessException;
import com.android.business.friend.MyFriendDeviceInfo;
import com.android.business.impl.BusinessService;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.task.HandlerTask;
import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.base.Cancelable;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceManager {
    /**
     * Double-checked locking singleton; volatile makes the fully built instance visible to threads
     * that skip the lock.
     */
    private static volatile DeviceManager instance;
    /**
     * Held weakly so this manager does not keep the service alive; null until the first
     * getService() call.
     */
    private volatile WeakReference<DeviceService> serviceRef = null;

    private BusinessService dataService = BusinessServiceHolder.getInstance();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    private DeviceService getService() {
        if (serviceRef == null) {
            synchronized (DeviceManager.class) {
                if (serviceRef == null) {
                    serviceRef = new WeakReference<>((DeviceService) FileUtils.getDataByKey("device"));
                }
            }
        }
        // Even right after the first load, the referent may already be cleared or the lookup may
        // have returned null, so the result is checked again below.
        DeviceService service = serviceRef.get();

        // A cleared reference triggers a fresh lookup under the class lock, and the new weak
        // reference replaces the old one.
        if (service == null) {
            synchronized (DeviceManager.class) {
                service = (DeviceService) FileUtils.getDataByKey("device");
                serviceRef = new WeakReference<>(service);
            }
        }

        return service;
    }

    public void getFriendDevices(final String userId, Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                List<MyFriendDeviceInfo> list = getService().getFriendDevices(userId);
                // An exception from the service leaves execute() before this line, so a message
                // with what 1 is sent only after the call returned.
                cancelable.obtainMessage(1, list).sendToTarget();
            }
        };
    }

    public void applyUnbind(final AddUnbindApplyInfo unbindInfo, Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                boolean result = getService().applyUnbind(unbindInfo);
                cancelable.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
    }

    public void getUnbindApplies(Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                List<UnbindApplyInfo> list = getService().getUnbindApplies();
                cancelable.obtainMessage(1, list).sendToTarget();
            }
        };
    }

    public void getUnbindAppliesByUser(final long userId, Cancelable cancelable) {
        new HandlerTask(cancelable) {
            @Override
            public void execute() throws BusinessException {
                List<UnbindApplyInfo> list = getService().getUnbindAppliesByUser(userId);
                cancelable.obtainMessage(1, list).sendToTarget();
            }
        };
    }
}
