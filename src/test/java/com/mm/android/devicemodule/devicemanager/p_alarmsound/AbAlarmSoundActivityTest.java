package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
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
import java.util.ArrayList;

/** The abnormal sound alarm page of a camera that checks sound levels, its volume at 50. */
@RunWith(RobolectricTestRunner.class)
public class AbAlarmSoundActivityTest {
    private CloudServer cloud;

    @After
    public void stop() {
        cloud.stop();
    }

    /** cloud.json with the living room camera's abnormal sound abilities and its volume set to 50. */
    private static File data() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject camera = data.getAsJsonArray("devices").get(0).getAsJsonObject();
        camera.addProperty("ability", camera.get("ability").getAsString() + ",AbAlarmSound,CheckAbDecible");
        JsonObject volume = new JsonObject();
        volume.addProperty("value", "50");
        data.getAsJsonObject("catalog").add("transfer.doorbell.SoundVolumeSizeQuery", volume);
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Turned on, the page shows the volume row, which reads its label once. */
    @Test
    public void theVolumeRowReadsItsLabelOnce() throws Exception {
        cloud = ManagerCloud.startSignedIn(data());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbAlarmSoundActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0");
        AbAlarmSoundActivity page = Robolectric.buildActivity(AbAlarmSoundActivity.class, intent).setup().get();
        UserCloud.settle();
        page.findViewById(R.id.ab_alarm_sound_switch).findViewById(R.id.common_item_switch).performClick();
        CommonItem volume = page.findViewById(R.id.sound_volume);
        UserCloud.settleUntil(() -> !volume.getName().isEmpty(), 15000);

        String label = page.getString(R.string.device_manager_sound_volume);
        ArrayList<View> found = new ArrayList<>();
        volume.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(page.getString(R.string.device_manager_sound_volume_50), volume.getName());
    }
}
