/*
 * Adds the SmartLocate ability to the first device in the cloud's data before each test, then
 * opens the sound localization sub-page for channel 0 of CAM0001. The switch's state is read from
 * the drawable on its right side: shown() maps it back to the resource that created it, to be
 * compared with switch_btn_on_selector or switch_btn_off_selector. open() waits for the spinner to
 * hide and the switch to show before handing the switch back. The second open() builds a new page,
 * so the last check sees what the cloud returns after the tap's save.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The Sound localization page of a camera with the SmartLocate ability, as its settings row opens it. */
@RunWith(RobolectricTestRunner.class)
public class SmartLocateFragmentTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/com/telberen/cloudstub/cloud.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject camera = data.getAsJsonArray("devices").get(0).getAsJsonObject();
        // Abilities are one comma-separated string, so SmartLocate is added after a comma.
        camera.addProperty("ability", camera.get("ability").getAsString() + ",SmartLocate");
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = ManagerCloud.startSignedIn(file);
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * The page loads its switch off before any set (the spinner goes); the user's tap turns it on,
     * and the page opened again loads it on.
     */
    @Test
    public void theSwitchLoadsOffAndTheTapTurnsItOn() throws Exception {
        TextView toggle = open();
        // Off is what the page loads before any value has been set.
        assertEquals(R.drawable.switch_btn_off_selector, shown(toggle));

        // The tap saves the switch on; the wait polls until the on picture is drawn.
        toggle.performClick();
        UserCloud.settleUntil(() -> shown(toggle) == R.drawable.switch_btn_on_selector, 15000);
        assertEquals(R.drawable.switch_btn_on_selector, shown(toggle));
        // A new page loads the saved state, which must now be on.
        assertEquals(R.drawable.switch_btn_on_selector, shown(open()));
    }

    /** Opens the page from the settings row's intent and waits for its switch to load. */
    private static TextView open() throws Exception {
        // This page takes the cached channel object under DHCHANNEL_INFO, not a device id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSubPageActivity.class)
                .putExtra("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_LOCATE")
                .putExtra("DHCHANNEL_INFO", ProviderFactory.getDeviceCacheManager().getChannel("CAM0001", "0"));
        Activity page = Robolectric.buildActivity(CommonSubPageActivity.class, intent).setup().get();
        View progress = page.findViewById(R.id.device_setting_item_progress);
        TextView toggle = page.findViewById(R.id.device_setting_item_switch);
        // Ready means the spinner is hidden and the switch is shown; the assert repeats the
        // condition so a timeout fails here.
        UserCloud.settleUntil(() -> !progress.isShown() && toggle.isShown(), 15000);
        assertTrue(!progress.isShown() && toggle.isShown());
        return toggle;
    }

    /** The switch picture the row shows (on or off). */
    private static int shown(TextView toggle) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // picture.
        Drawable picture = toggle.getCompoundDrawables()[2];
        // Robolectric's shadow keeps the resource id the drawable was created from; 0 is returned
        // when there is no picture.
        return picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
    }
}
