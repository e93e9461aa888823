/*
 * Asynchronous operations on an alarm peripheral: defence state, remind plans and switches, alias,
 * upgrade status, linkages, reminder plans and deletion. Every method returns void and takes a
 * Cancelable as its last argument, so no call hands a value back directly.
 */
package com.android.business.provider;

import com.android.business.entity.Linkage;
import com.android.business.entity.RemindPlanInfo;
import com.android.business.reminder.ReminderPeriodPlan;
import com.mm.android.mobilecommon.base.Cancelable;

import java.util.List;

public interface ApProvider extends BaseProvider {

    void getApDefenceState(String devId, Cancelable cancelable);

    void setRemindPlans(String devId, List<RemindPlanInfo> remindplans, Cancelable cancelable);

    void setRemindEnabled(String devId, boolean crosswiseSpeaker, boolean erectSpeaker, Cancelable cancelable);

    void setAlias(String name, String id, Cancelable cancelable);

    void queryApUpgradeStatus(String devId, int type, Cancelable cancelable);

    void setLinkage(String devId, Linkage linkage, Cancelable cancelable);

    void deleteLinkage(String devId, String linkId, Cancelable cancelable);

    void clearAlarmPeripherals(String devId, Cancelable cancelable);

    void updateLinkages(String devId, List<Linkage> linkages, Cancelable cancelable);

    /**
     * Takes a list of linkages and an int type instead of a device id.
     */
    void getLinkageDevices(List<Linkage> list, int type, Cancelable cancelable);

    void deleteAp(String devId, Cancelable cancelable);

    /**
     * Takes ReminderPeriodPlan entries, while setRemindPlans above takes RemindPlanInfo; the two
     * are distinct calls with different plan types.
     */
    void saveReminderPlans(String devId, List<ReminderPeriodPlan> reminderplan, Cancelable cancelable);

    void getLinkages(String devId, Cancelable cancelable);

    void getReminderPlans(String devId, Cancelable cancelable);

    void getRemindPlans(String devId, Cancelable cancelable);

    void setRemindSwitch(String apId, boolean enable, boolean noRepeat, Cancelable cancelable);
}
