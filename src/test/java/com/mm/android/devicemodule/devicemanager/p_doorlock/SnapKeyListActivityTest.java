/*
 * Adds five temporary keys to lock LOCK0001 in a copy of the stub cloud's data, starts the
 * signed-in cloud on that copy and opens the lock's key list page on channel 0. Both tests go
 * through openWithKeys, which also starts the cloud that stop shuts down, then check either what
 * the generate button starts or one row's status picture.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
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

/** The front door lock's temporary keys: five listed, three of them already used. */
@RunWith(RobolectricTestRunner.class)
public class SnapKeyListActivityTest {
    private CloudServer cloud;

    @After
    public void stop() {
        cloud.stop();
    }

    /** Two unused keys are under the limit of five, so generate opens the key's setting. */
    @Test
    public void usedKeysDoNotCountTowardTheLimit() throws Exception {
        SnapKeyListActivity page = openWithKeys();
        page.findViewById(R.id.generate_snapkey_btn).performClick();
        // Null when the click started no activity.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull("generate was refused", started);
        assertEquals(SnapKeySettingActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A key the server reports as used shows the used mark, not the expired one. */
    @Test
    public void usedKeyShowsAsUsed() throws Exception {
        SnapKeyListActivity page = openWithKeys();
        ListView list = page.findViewById(R.id.snap_key_list);
        // Builds row 2's view straight from the adapter, without scrolling; the test expects that
        // row to be one of the "bUsed" keys.
        ImageView status = list.getAdapter().getView(2, null, list).findViewById(R.id.snap_key_status);
        assertEquals(R.drawable.pic_defaultpage_temporarykey_used, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    private SnapKeyListActivity openWithKeys() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            // Only LOCK0001 gets keys; with no such device none are added and the wait for five
            // rows below fails.
            if (device.get("deviceId").getAsString().equals("LOCK0001")) {
                JsonArray keys = device.getAsJsonArray("keys");
                for (int i = 1; i <= 5; i++) {
                    JsonObject key = new JsonObject();
                    key.addProperty("keyId", "snap" + i);
                    key.addProperty("type", "snapkey");
                    // Each value ends in the index i, so i = 3 gives keyId "snap3", name "Guest 3"
                    // and times distinct from the other keys.
                    key.addProperty("snapKey", "12345" + i);
                    key.addProperty("name", "Guest " + i);
                    // Keys 1 and 2 are "notUsed" and keys 3 to 5 "bUsed": two unused and three
                    // used.
                    key.addProperty("status", i <= 2 ? "notUsed" : "bUsed");
                    key.addProperty("createUtcTime", "20261201T10000" + i + "Z");
                    key.addProperty("createLocalTime", "20261201T10000" + i);
                    key.addProperty("utcTime", "20261231T10000" + i + "Z");
                    key.addProperty("localTime", "20261231T10000" + i);
                    keys.add(key);
                }
            }
        }
        // A temporary copy keeps the edits out of the shared data file.
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = ManagerCloud.startSignedIn(file);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapKeyListActivity.class)
                .putExtra("device_id", "LOCK0001").putExtra("channel_id", "0");
        SnapKeyListActivity page = Robolectric.buildActivity(SnapKeyListActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.snap_key_list);
        // Keys load from the cloud after setup, so the test waits up to 15000 for all five rows;
        // the assertion after it fails if the wait ended short.
        UserCloud.settleUntil(() -> list.getAdapter().getCount() == 5, 15000);
        assertEquals(5, list.getAdapter().getCount());
        return page;
    }
}
