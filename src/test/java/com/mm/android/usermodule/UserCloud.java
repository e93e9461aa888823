package com.mm.android.usermodule;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Root$$UserModule;
import com.android.business.AppContext;
import com.android.business.BusinessManager;
import com.android.business.util2.BusinessFacade;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.provider.AccountManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telberen.cloudstub.CloudServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The cloud stand-in for the user module's tests, with the app's business layer set up as the
 * Application does and pointed at the stand-in through the app's own host setting.
 */
public final class UserCloud {
    private UserCloud() {
    }

    public static CloudServer start() throws Exception {
        forgetEarlierTests();
        registerUserModuleRoot();
        // as the Application does; a later call is ignored
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        CloudServer cloud = CloudServer.start(0, new File("stubs/com/telberen/cloudstub/cloud.json"));
        BusinessManager.getInstance().init(new AppContext(RuntimeEnvironment.getApplication(), "phone", cloud.host(), "1.0.0",
                "phone", "", "phone", null));
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException e) {
            // The push stand-in's registration answers on the main thread, and the push module then
            // updates the push config through ProviderFactory.getPushConfigProvider(), which is
            // null while the message module's routes are not in the build.
        }
        BusinessFacade.getInstance().setHost2(cloud.host());
        // the cloud clients are singletons too: an earlier test's sign-in goes
        AccountManager.getInstance().restoreCredentials();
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
     * The preferences and the signed-in account are process-wide singletons that outlive a test's
     * application: each test starts with neither.
     */
    private static void forgetEarlierTests() throws Exception {
        Field holder = Class.forName("com.mm.android.mobilecommon.utils.PreferenceHelper$InstanceHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        Field preferences = PreferenceHelper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(holder.get(null), null);
        Field account = AccountManager.class.getDeclaredField("instance");
        account.setAccessible(true);
        account.set(null, null);
    }

    /**
     * The user module's route root, for as long as the Application's table list (App.ROUTE_TABLES)
     * does not name ARouter$$Root$$UserModule: without it no path under /UserModule resolves.
     */
    @SuppressWarnings("unchecked")
    private static void registerUserModuleRoot() throws Exception {
        Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("groupsIndex");
        field.setAccessible(true);
        Map<String, Class<? extends IRouteGroup>> groups = (Map<String, Class<? extends IRouteGroup>>) field.get(null);
        if (!groups.containsKey("UserModule")) {
            new ARouter$$Root$$UserModule().loadInto(groups);
        }
    }
}
