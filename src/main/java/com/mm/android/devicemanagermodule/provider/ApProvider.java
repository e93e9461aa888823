/*
 * Routes Ap requests to AlarmPeripheralManager. Each request runs on a HandlerTask bound to the
 * given Cancelable and posts its outcome to that Cancelable as message what 1. BusinessExceptions
 * thrown by the manager are not caught here and are left to HandlerTask. init must run before any
 * other call, because it is where the manager singleton is assigned. The static upgradeStartTimes
 * table is shared by all instances and records when upgrade polling began for each Ap.
 */
package com.mm.android.devicemanagermodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.task.HandlerTask;
import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.Linkage;
import com.android.business.entity.LinkageDeviceInfo;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.exception.BusinessException;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.mobilecommon.base.Cancelable;

import java.util.Hashtable;
import java.util.List;

@Route(path = "/DeviceManagerModule/provider/ApProvider")
public class ApProvider implements com.android.business.provider.ApProvider {

    private AlarmPeripheralManager apManager;
    /**
     * Maps apId to the time in milliseconds of the first poll. Hashtable methods are synchronized,
     * so concurrent polls can read and write it. A negative value makes a running poll stop
     * without posting a message.
     */
    public static Hashtable<String, Long> upgradeStartTimes = new Hashtable<>();

    @Override
    public void init(Context context) {
        apManager = AlarmPeripheralManager.getInstance();
    }

    /**
     * The rename result is ignored. The Ap is re-read from the cache and posted if found, so a
     * rename that returned false still posts the unchanged entry.
     */
    @Override
    public void setAlias(final String deviceId, final String aliasName, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                apManager.renameAp(deviceId, aliasName);
                AlarmPeripheralInfo apInfo = apManager.getPeripheralInfo(deviceId);
                if (apInfo != null) {
                    task.obtainMessage(1, apInfo).sendToTarget();
                }
            }
        };
    }

    /**
     * Posts an empty what 1 only on success. A false result sends no message at all.
     */
    @Override
    public void deleteAp(final String deviceId, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.deleteAp(deviceId);
                if (result) {
                    task.sendEmptyMessage(1);
                }
            }
        };
    }

    /**
     * Same reporting as deleteAp: an empty what 1 on true and nothing on false.
     */
    @Override
    public void clearAlarmPeripherals(final String apId, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.removeApFromDevice(apId);
                if (result) {
                    task.sendEmptyMessage(1);
                }
            }
        };
    }

    /**
     * The isDefaultPeriod flag selects the single all-week RemindPlanInfo default in setApEnable.
     */
    @Override
    public void setRemindEnabled(final String apId, final boolean isEnable, final boolean isDefaultPeriod, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.setApEnable(apId, isEnable, isDefaultPeriod);
                task.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Reads the guard state from the server and, as a side effect, refreshes the cached enable
     * state.
     */
    @Override
    public void getApDefenceState(final String apId, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.refreshApEnable(apId);
                task.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Unlike setRemindEnabled, the defaults here are seven per-day ReminderPeriodPlans.
     */
    @Override
    public void setRemindSwitch(final String apId, final boolean isEnable, final boolean isDefaultPeriod, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.enableApWithDefaultPeriods(apId, isEnable, isDefaultPeriod);
                task.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void getRemindPlans(final String apId, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                List<RemindPlanInfo> remindPlans = apManager.getRemindPlans(apId);
                task.obtainMessage(1, remindPlans).sendToTarget();
            }
        };
    }

    @Override
    public void setRemindPlans(final String apId, final List<RemindPlanInfo> remindPlans, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.setRemindPlans(apId, remindPlans);
                task.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void getReminderPlans(final String apId, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                List<ReminderPeriodPlan> remindPlans = apManager.getReminderPeriodPlans(apId);
                task.obtainMessage(1, remindPlans).sendToTarget();
            }
        };
    }

    @Override
    public void saveReminderPlans(final String apId, final List<ReminderPeriodPlan> remindPlans, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.setReminderPeriodPlans(apId, remindPlans);
                task.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void deleteLinkage(final String deviceID, final String apId, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                apManager.bindAp(apId, deviceID);
                task.sendEmptyMessage(1);
            }
        };
    }

    /**
     * With interval 0 the body runs once: no start time is recorded, there is no sleep, and one
     * message is posted. With a positive interval it posts the state every interval milliseconds
     * until one of four things happens: the state is Upgrade, the thread is interrupted, the entry
     * turns negative, or 120000 ms have passed since the first poll. For example, interval 5000
     * with instant replies gives about 25 posts before the timeout.
     */
    @Override
    public void queryApUpgradeStatus(final String apId, final int interval, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                // Polls the upgrade state; gives up after 120 s without completion
                do {
                    UpgradeInfo upgradeInfo = apManager.getUpgradeInfo(apId);
                    // The table is checked before the normal post, so in the round that times out,
                    // the message carrying error code 2 replaces the usual one.
                    Long startTimeEntry = upgradeStartTimes.get(apId);
                    if (startTimeEntry != null) {
                        long tempStartTime = startTimeEntry;
                        if (tempStartTime < 0) {
                            return;
                        }

                        if (System.currentTimeMillis() - tempStartTime > 120000) {
                            upgradeInfo.setErrorCode(2);
                            task.obtainMessage(1, upgradeInfo).sendToTarget();
                            upgradeStartTimes.remove(apId);
                            return;
                        }
                    } else {
                        // Any nonzero interval starts the clock, including a negative one. A
                        // negative interval still ends after one pass, because the loop condition
                        // needs interval > 0.
                        if (interval != 0) {
                            upgradeStartTimes.put(apId, System.currentTimeMillis());
                        }
                    }

                    task.obtainMessage(1, upgradeInfo).sendToTarget();

                    if (interval > 0) {
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and stops without removing the entry, so
                            // a later poll for this Ap reuses the old start time.
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }

                    // Checked after the sleep, so even a finished upgrade waits one interval
                    // before its entry is cleared and the loop ends.
                    if (upgradeInfo.getUpgradeDescribe() == UpgradeInfo.UpgradeDescribe.Upgrade) {
                        upgradeStartTimes.remove(apId);
                        return;
                    }
                } while (interval > 0);
            }
        };
    }

    @Override
    public void getLinkages(final String apId, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                List<Linkage> linkages = apManager.getLinkages(apId);
                task.obtainMessage(1, linkages).sendToTarget();
            }
        };
    }

    @Override
    public void updateLinkages(final String apId, final List<Linkage> targetLinkages, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.setLinkages(apId, targetLinkages);
                task.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    @Override
    public void setLinkage(final String apId, final Linkage targetLinkage, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                boolean result = apManager.addLinkage(apId, targetLinkage);
                task.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * index is passed to the manager as requestIndex, where -1 marks no linkage as current.
     */
    @Override
    public void getLinkageDevices(final List<Linkage> linkages, final int index, Cancelable task) {
        new HandlerTask(task) {
            @Override
            public void execute() throws BusinessException {
                List<LinkageDeviceInfo> linkageDevices = apManager.getLinkageDevices(linkages, index);
                task.obtainMessage(1, linkageDevices).sendToTarget();
            }
        };
    }
}
