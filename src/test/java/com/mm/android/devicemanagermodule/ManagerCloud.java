package com.mm.android.devicemanagermodule;

import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import java.util.ArrayList;

/**
 * The cloud stand-in for the device manager's tests: alice signed in and her devices in the
 * business layer's device cache and in the app's device cache, as the device lists leave them.
 */
public final class ManagerCloud {
    private ManagerCloud() {
    }

    public static CloudServer startSignedIn() throws Exception {
        CloudServer cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        ProviderManager.getDeviceCacheProvider().saveDeviceList(
                BusinessServiceHolder.getInstance().queryDeviceList(new ArrayList<String>(), true));
        ProviderFactory.getDeviceCacheManager().updateDevices(ProviderFactory.getDHDeviceNetProvider().toDHDevices(
                ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1)));
        return cloud;
    }
}
