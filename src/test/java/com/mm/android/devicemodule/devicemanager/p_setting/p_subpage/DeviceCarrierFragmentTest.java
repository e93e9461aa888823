package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

/** The Carrier page of the gateway, a device with a SIM card. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCarrierFragmentTest {
    private CloudServer cloud;

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * Opened without a signal from the settings row, the page asks the device for it and shows it,
     * also when the app's memory is cleaned up while the answer is on its way.
     */
    @Test
    public void withoutASignalThePageShowsTheOneItFetches() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/com/telberen/cloudstub/cloud.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("catalog").add("transfer.device.SIMSignalInfoGet",
                JsonParser.parseString("{\"type\": \"4G\", \"intensity\": \"4\"}"));
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = ManagerCloud.startSignedIn(file);

        // the background workers are busy, so the query waits while the memory is cleaned up
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < Runtime.getRuntime().availableProcessors() * 2; i++) {
            TaskExecutor.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSubPageActivity.class)
                .putExtra("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_CARRIER")
                .putExtra("DHDEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"));
        FragmentActivity page = Robolectric.buildActivity(CommonSubPageActivity.class, intent).setup().get();
        System.gc();
        busy.countDown();

        TextView signal = page.findViewById(R.id.signal_strength_status);
        UserCloud.settleUntil(() -> signal.getText().length() > 0, 15000);
        assertEquals(page.getString(R.string.device_wifi_strong), signal.getText().toString());
    }
}
