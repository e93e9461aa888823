package com.mm.android.devicemanagermodule;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.business.provider.ProviderManager;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * The device manager's pages with the default data: the gateway's alarm sound row and the
 * camera's white light brightness show the device's value before anything is set, and the one
 * chosen after.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsReadBackTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static Object answer(Consumer<Handler> call) throws InterruptedException {
        List<Message> answers = new ArrayList<>();
        // held here until answered: the app's tasks keep their handler only weakly
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        call.accept(handler);
        UserCloud.settleUntil(() -> !answers.isEmpty(), 15000);
        handler.removeCallbacksAndMessages(null);
        assertEquals(1, answers.get(0).what);
        return answers.get(0).obj;
    }

    @Test
    public void theGatewaysAlarmSoundChosenIsTheOneShown() throws Exception {
        // as the Alarm sound row loads it and its list saves a sound
        String gateway = ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid();
        assertEquals("loud", answer(h -> ProviderManager.getDeviceProvider().getAlarmSound(gateway, h)));
        answer(h -> ProviderManager.getDeviceProvider().setAlarmSound(gateway, "quiet", h));
        assertEquals("quiet", answer(h -> ProviderManager.getDeviceProvider().getAlarmSound(gateway, h)));
    }

    @Test
    public void theBrightnessSavedIsTheOneLoaded() throws Exception {
        // as the brightness page loads and saves the camera's "bright" gear
        List<String> bright = Collections.singletonList("bright");
        assertEquals(50, ((GearInfo) ((List<?>) answer(h -> ProviderManager.getChannelProvider().getGears("CAM0001", bright, h))).get(0)).getValue());
        answer(h -> ProviderManager.getChannelProvider().setGear("CAM0001", "bright", 25, h));
        assertEquals(25, ((GearInfo) ((List<?>) answer(h -> ProviderManager.getChannelProvider().getGears("CAM0001", bright, h))).get(0)).getValue());
    }
}
