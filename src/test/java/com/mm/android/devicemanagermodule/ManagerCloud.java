package com.mm.android.devicemanagermodule;

import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The cloud stand-in for the device manager's tests: alice signed in and her devices in the
 * business layer's device cache, as the device list leaves them.
 */
public final class ManagerCloud {
    private ManagerCloud() {
    }

    public static CloudServer startSignedIn() throws Exception {
        handGroupToRouter();
        CloudServer cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        ProviderManager.getDeviceCacheProvider().saveDeviceList(
                BusinessServiceHolder.getInstance().queryDeviceList(new ArrayList<String>(), true));
        return cloud;
    }

    /**
     * The module's route root also names the DeviceModule group, which does not compile yet, so
     * the App cannot hand the root over; its DeviceManagerModule group is handed to ARouter as the
     * root would hand it.
     */
    @SuppressWarnings("unchecked")
    private static void handGroupToRouter() throws Exception {
        Field groups = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("groupsIndex");
        groups.setAccessible(true);
        ((Map<String, Class<?>>) groups.get(null)).put("DeviceManagerModule",
                Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$DeviceManagerModule"));
    }
}
