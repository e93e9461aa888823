package com.mm.android.devicemanagermodule;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The cloud stand-in for the device manager's tests: alice signed in, and the main screen's device
 * list loaded, which hands her devices on to the business layer's device cache.
 */
public final class ManagerCloud {
    private ManagerCloud() {
    }

    public static CloudServer startSignedIn() throws Exception {
        return startSignedIn(new File("stubs/com/telberen/cloudstub/cloud.json"));
    }

    public static CloudServer startSignedIn(File data) throws Exception {
        CloudServer cloud = UserCloud.start(data);
        UserCloud.signIn("alice", "alice123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isFirstLogin", true)).setup();
        // the list starts loading on a delayed post: the app's clock runs on
        for (int i = 0; i < 200 && !cached("CAM0001"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        main.pause().stop().destroy();
        return cloud;
    }

    public static boolean cached(String sn) {
        try {
            return ProviderManager.getDeviceCacheProvider().findDevice(sn) != null;
        } catch (BusinessException e) {
            return false;
        }
    }
}
