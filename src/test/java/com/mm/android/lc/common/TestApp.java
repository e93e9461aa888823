package com.mm.android.lc.common;

import android.provider.MediaStore;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The Application under Robolectric (robolectric.properties names it). Each test gets a new
 * Application in the same process, while ARouter is a process-wide singleton that would keep the
 * first test's application, providers and interceptors: it is set back, so that App's start joins
 * this test's application as it does on a phone. So are the event bus (whose subscribers, the
 * earlier tests' applications, screens and settings rows, would still answer this test's events),
 * the time of the last tap that the app took (a tap within 0.8 s of it is refused) and the
 * preferences file that PreferenceHelper opened (the first test's application's), which a new
 * process starts without. The phone's media store is the one an app targeting SDK 28 sees
 * (PhoneMediaStore).
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            reset(ARouter.class, "hasInit", false);
            reset(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            reset(Class.forName("com.alibaba.android.arouter.core.InterceptorServiceImpl"), "interceptorHasInit", false);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            reset(EventBus.class, "defaultInstance", null);
            reset(UiUtils.class, "lastClickTime", 0L);
            Field helper = Class.forName("com.mm.android.mobilecommon.utils.PreferenceHelper$InstanceHolder").getDeclaredField("instance");
            helper.setAccessible(true);
            Field preferences = PreferenceHelper.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            preferences.set(helper.get(null), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        super.onCreate();
    }

    private static void reset(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
