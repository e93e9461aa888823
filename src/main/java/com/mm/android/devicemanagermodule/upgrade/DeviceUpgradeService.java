package com.mm.android.devicemanagermodule.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.business.entity.UpgradeInfo;

import java.util.ArrayList;

/**
 * Runs the upgrades a binder asks for: the intent's "upgradeReqList" (UpgradeReqInfo) goes to
 * DeviceUpgradeManager, and the binder answers each device's upgrade progress while the upgrades go
 * on in the background.
 */
public class DeviceUpgradeService extends Service {

    public class UpgradeBinder extends Binder {
        public UpgradeInfo getUpgradeInfo(String uuid) {
            return DeviceUpgradeManager.getInstance().getUpgradeInfo(uuid);
        }
    }

    private final UpgradeBinder binder = new UpgradeBinder();

    @Override
    public IBinder onBind(Intent intent) {
        ArrayList<UpgradeReqInfo> upgradeReqList = intent == null ? null : intent.<UpgradeReqInfo>getParcelableArrayListExtra("upgradeReqList");
        if (upgradeReqList != null) {
            DeviceUpgradeManager.getInstance().upgradeDevices(upgradeReqList);
        }
        return binder;
    }
}
