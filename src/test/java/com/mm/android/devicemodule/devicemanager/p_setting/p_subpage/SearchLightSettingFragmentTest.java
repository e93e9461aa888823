/*
 * Copies the cloud's data file with two changes: the first device gains the AlarmPIRV4 ability,
 * and the floodlight mode query answers index 2. The server is started from that copy, and the
 * floodlight sub-page for CAM0001 is opened. The test then opens the mode picker and confirms it
 * without a change, and checks that the duration row and the PIR note stay visible after the save.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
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

/** The Floodlight page of a camera with a PIR sensor, its light on motion activation. */
@RunWith(RobolectricTestRunner.class)
public class SearchLightSettingFragmentTest {
    private CloudServer cloud;

    @After
    public void stop() {
        cloud.stop();
    }

    /** Motion activation saved again keeps the light's duration row shown. */
    @Test
    public void savingMotionActivationAgainKeepsTheDurationRow() throws Exception {
        // The file is read into memory and edited there; the edits are written only to the
        // temporary copy below.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/com/telberen/cloudstub/cloud.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject camera = data.getAsJsonArray("devices").get(0).getAsJsonObject();
        // Abilities are one comma-separated string, so the new one is added after a comma.
        camera.addProperty("ability", camera.get("ability").getAsString() + ",AlarmPIRV4");
        data.getAsJsonObject("catalog").getAsJsonObject("transfer.device.SearchLightWorkModeGet").addProperty("index", "2");
        // The copy is deleted when the JVM exits, and the server for this test is started from it.
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = ManagerCloud.startSignedIn(file);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSubPageActivity.class)
                .putExtra("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SEARCH_LIGHT_SETTING")
                .putExtra("DHDEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("CAM0001"));
        FragmentActivity page = Robolectric.buildActivity(CommonSubPageActivity.class, intent).setup().get();
        View duration = page.findViewById(R.id.light_time_setting_ll);
        // Waits for the page to load its mode and show the duration row before the picker is
        // opened.
        UserCloud.settleUntil(duration::isShown, 15000);
        assertTrue(duration.isShown());

        page.findViewById(R.id.light_mode_setting_ll).performClick();
        UserCloud.settle();
        // The picker is found by the tag it was added under, as a support DialogFragment.
        DialogFragment picker = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CommonRollSelectDialog");
        // Confirming without scrolling saves again the mode that is already selected.
        picker.getDialog().findViewById(R.id.confirm_btn).performClick();
        // Waits until the dialog is gone or hidden, so the checks below see the page after the
        // save's answer.
        UserCloud.settleUntil(() -> picker.getDialog() == null || !picker.getDialog().isShowing(), 15000);
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.device_manager_pir_tv).getVisibility());
    }
}
