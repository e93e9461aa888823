/*
 * Drives the app's business layer against a local cloud stub under Robolectric. setUp copies the
 * stub's cloud.json, adds app-version and ap-plan replies to its catalog, starts the stub from
 * that copy and points BusinessFacade at its host; tearDown stops it. Each test signs in through
 * TelberenApiClient, then calls the layer either directly or through a BusinessHandler. That
 * handler's messages are gathered by collect and waited for by await.
 */
package com.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.os.Message;

import com.android.business.civil.TelberenApiClient;
import com.android.business.config.UnifiedApiConfig;
import com.android.business.database.DatabaseHelper;
import com.android.business.device.ResultGetDeviceList;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.android.business.reminder.ReminderPeriodPlan;
import com.android.business.util2.BusinessFacade;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.common.rest.utils.Utils_inside;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The business layer as the app sets it up (AppContext handed to BusinessManager.init, the cloud
 * host set with BusinessFacade.setHost), against the cloud stand-in started with cloud.json.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessLayerTest {

    /**
     * Started afresh for each test in setUp; a test may stop it early.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // The path is relative, so the tests must run with the module root as the working
        // directory. The file must already hold a catalog object, because the lines below add to
        // it.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject android = new JsonObject();
        android.addProperty("apkUrl", "http://localhost/app.apk");
        android.addProperty("baseVersion", "1.0.0");
        android.addProperty("lastVersion", "5.3.0");
        android.addProperty("updateInfo", "Faster live video");
        JsonObject version = new JsonObject();
        version.add("android", android);
        // Reply for civil.message.GetAppVersionInfo: the android entry whose lastVersion 5.3.0 and
        // baseVersion 1.0.0 the version test reads back.
        data.getAsJsonObject("catalog").add("civil.message.GetAppVersionInfo", version);
        // Two everyday rules, 08:00 to 09:00 and 20:00 to 21:00, so the plan test expects two
        // periods, the second beginning at hour 20.
        data.getAsJsonObject("catalog").add("civil.ag.GetApPlan", new JsonParser().parse("{\"apEnable\": 1, \"rules\": ["
                + "{\"period\": \"everyday\", \"beginTime\": \"08:00:00\", \"endTime\": \"09:00:00\"},"
                + "{\"period\": \"everyday\", \"beginTime\": \"20:00:00\", \"endTime\": \"21:00:00\"}]}"));
        // The edited catalog goes to a temporary copy, leaving the checked-in cloud.json as it is.
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Given 0 as the port; the host the tests use is read back from cloud.host() rather than
        // assumed.
        cloud = CloudServer.start(0, file);

        BusinessFacade.getInstance().setHost(cloud.host());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void signIn(String account, String password) {
        // The user name becomes account\alice, since the Java literal holds one backslash, and the
        // password goes through md5hex first.
        TelberenApiClient.getInstance().setAuthWithMd5("account\\" + account, Utils_inside.md5hex(password));
    }

    /** Runs the main looper until the handler has a message. */
    private static Message await(final List<Message> got) throws InterruptedException {
        // Waits with a limit of 5000; exactly one message must have arrived, so a second delivery
        // also fails the test.
        UserCloud.settleUntil(() -> !got.isEmpty(), 5000);
        assertEquals(1, got.size());
        return got.get(0);
    }

    /** The handlers handed out, held: the app's tasks keep their handler only weakly. */
    private static final List<BusinessHandler> HELD = new ArrayList<>();

    private static BusinessHandler collect(final List<Message> got) {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Copied with Message.obtain because the looper recycles the original once
                // handleBusiness returns.
                got.add(Message.obtain(msg));
            }
        };
        HELD.add(handler);
        return handler;
    }

    @Test
    public void appVersionReachesTheSplashScreensHandler() throws Exception {
        // before anyone signs in, the splash screen's version check goes out under the app's
        // identity, as the civil module's start signs the client in
        TelberenApiClient.getInstance().setAuthWithMd5(UnifiedApiConfig.getInstance().getServerHost(),
                UnifiedApiConfig.getInstance().getServerUrl());
        List<Message> got = new ArrayList<>();
        BusinessFacade.getInstance().getAppVersion(collect(got));
        Message msg = await(got);
        // what 1 is the success case, with the AppVersionInfo in obj; the failure tests below see
        // what 2 and a code in arg1.
        assertEquals(1, msg.what);
        AppVersionInfo info = (AppVersionInfo) msg.obj;
        assertEquals("5.3.0", info.getLastVersion());
        assertEquals("1.0.0", info.getBaseVersion());
    }

    @Test
    public void signedInDeviceListIsCachedWithItsChannels() throws Exception {
        signIn("alice", "alice123");
        // Asked with an empty id list and true; the nine devices the stub holds for alice come
        // back.
        ResultGetDeviceList list = BusinessServiceHolder.getInstance().queryDeviceList(new ArrayList<String>(), true);
        assertEquals(9, list.devList.size());
        // This cache write is what the counts below check: nine device rows and seven channel rows
        // in the database.
        ProviderManager.getDeviceCacheProvider().replaceDeviceList(list);

        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(9, db.getDao(DHDevice.class).countOf());
        assertEquals(7, db.getDao(DHChannel.class).countOf());

        DeviceInfo nvr = ProviderManager.getDeviceCacheProvider().loadDevice("NVR0001");
        assertEquals("Shop", nvr.getName());
        assertEquals("offline", nvr.getState());
        // Channel 1 of the NVR, looked up by the loaded device's uuid rather than its serial.
        ChannelInfo till = ProviderManager.getChannelCacheProvider().getChannel(nvr.getUuid(), 1);
        assertEquals("Till", till.getName());

        // a device the account does not have is not in the cache
        try {
            ProviderManager.getDeviceCacheProvider().loadDevice("CAM0002");
            fail();
        } catch (BusinessException e) {
            // 3016 is the code the device cache raises for a serial it does not hold.
            assertEquals(3016, e.errorCode);
        }
    }

    /** An accessory's plan of two everyday rules has both periods on every day. */
    @Test
    public void everyEverydayRuleIsInTheAccessorysPlan() throws Exception {
        signIn("alice", "alice123");
        List<ReminderPeriodPlan> plans = BusinessServiceHolder.getInstance().getReminderPeriodPlans("GW0001", "3");
        for (ReminderPeriodPlan plan : plans) {
            assertEquals(2, plan.getPeriodInfos().size());
            // Index 1 is the second rule, which begins at 20:00:00, in the order of the stub's
            // rules list.
            assertEquals(20, plan.getPeriodInfos().get(1).getBeginHour());
        }
    }

    @Test
    public void wrongPasswordReachesTheHandlerAsItsErrorCode() throws Exception {
        signIn("alice", "not-her-password");
        List<Message> got = new ArrayList<>();
        BusinessFacade.getInstance().getAppVersion(collect(got));
        Message msg = await(got);
        assertEquals(2, msg.what);
        // the cloud's 1100 (wrong password) is the app's 2001
        assertEquals(2001, msg.arg1);
        assertNotNull(msg.obj);
    }

    @Test
    public void cloudOutOfReachReachesTheHandlerAsNetworkFailure() throws Exception {
        signIn("alice", "alice123");
        // Stopping the stub before the request leaves nothing listening at its host, so the call
        // fails on the network and arg1 is 11.
        cloud.stop();
        List<Message> got = new ArrayList<>();
        BusinessFacade.getInstance().getAppVersion(collect(got));
        Message msg = await(got);
        assertEquals(2, msg.what);
        assertEquals(11, msg.arg1);
    }
}
