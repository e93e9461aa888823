package com.mm.android.devicemanagermodule.upgrade;

import static org.junit.Assert.assertTrue;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A PaaS device's upgrade goes to the device through the SaaS cloud's upgrade call.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeManagerTest {

    @Test
    public void upgradesAPaasDeviceThroughTheSaasCloud() throws Exception {
        CloudServer cloud = ManagerCloud.startSignedIn();
        try {
            DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001");
            device.setPaasFlag(true);
            UpgradeReqInfo info = new UpgradeReqInfo();
            info.uuid = device.getUuid();
            info.url = "http://upgrade.example/cam.bin";
            info.upgrade = 1;
            ArrayList<UpgradeReqInfo> infos = new ArrayList<>();
            infos.add(info);
            DeviceUpgradeManager.getInstance().upgradeDevices(infos);
            UserCloud.settleUntil(() -> cloud.actionsSentTo("CAM0001").contains("transfer.upgrade.UpgradeExcute"), 15000);
            assertTrue(cloud.actionsSentTo("CAM0001").contains("transfer.upgrade.UpgradeExcute"));
        } finally {
            cloud.stop();
        }
    }
}
