package com.mm.android.usermodule;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.business.device.ResultGetDeviceList;
import com.android.business.provider.ProviderManager;
import com.android.business.util2.BusinessFacade;
import com.mm.android.usermodule.provider.AccountManager;
import com.telberen.cloudstub.CloudServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The cloud stand-in for the user module's tests, and the app (started by its Application) pointed
 * at it through its own host setting.
 */
public final class UserCloud {
    private UserCloud() {
    }

    public static CloudServer start() throws Exception {
        return start(new File("stubs/com/telberen/cloudstub/cloud.json"));
    }

    /**
     * The same, with another data file.
     */
    public static CloudServer start(File data) throws Exception {
        forgetEarlierTests();
        shadowOf(Looper.getMainLooper()).idle();
        CloudServer cloud = CloudServer.start(0, data);
        BusinessFacade.getInstance().setHost(cloud.host());
        // the cloud clients are process-wide too: an earlier test's sign-in goes
        AccountManager.getInstance().restoreCredentials();
        // and so is the device cache: an earlier test's devices go
        ResultGetDeviceList none = new ResultGetDeviceList();
        none.devList = new HashMap<>();
        ProviderManager.getDeviceCacheProvider().replaceDeviceList(none);
        return cloud;
    }

    /**
     * Signs in as the login screen does (account and password as typed).
     */
    public static void signIn(String account, String password) throws Exception {
        AccountManager.getInstance().login(account, password, 0, 0, true, false);
    }

    /**
     * Lets the requests on the worker threads answer and their results run on the main thread.
     */
    public static void settle() throws InterruptedException {
        settleUntil(() -> false, 2000);
    }

    /**
     * Runs the main thread's work until done holds, for at most timeoutMillis.
     */
    public static void settleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /**
     * Takes the activity that the last start asked for, once ARouter's interceptors (which run off
     * the main thread) have handed it on.
     */
    public static Intent startedActivity() throws InterruptedException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        settleUntil(() -> application.peekNextStartedActivity() != null, 10000);
        return application.getNextStartedActivity();
    }

    /**
     * The signed-in account is a process-wide singleton that outlives a test's application (TestApp
     * sets the preferences back): each test starts without it.
     */
    public static void forgetEarlierTests() throws Exception {
        Field account = AccountManager.class.getDeclaredField("instance");
        account.setAccessible(true);
        account.set(null, null);
    }
}
