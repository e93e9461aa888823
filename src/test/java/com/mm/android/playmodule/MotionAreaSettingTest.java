package com.mm.android.playmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.playmodule.previewsetting.PreviewSettingActivity;
import com.mm.android.playmodule.previewsetting.p_motionarea.MotionAreaSettingFragment;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The camera's motion detection area, as its defence settings open it, against a cloud whose
 * camera has a 3 by 4 grid with no cell set: the grid shows over the playing picture, and an
 * inverted grid, saved, reads back when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionAreaSettingTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject grid = new JsonObject();
        grid.addProperty("row", 3);
        grid.addProperty("column", 4);
        grid.addProperty("region", "0,0,0");
        data.getAsJsonObject("catalog").add("transfer.alarm.MotionDetectParamGet", grid);
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = ManagerCloud.startSignedIn(file);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** Opens the page and waits until its grid shows over the playing picture. */
    private PreviewSettingActivity openArea() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewSettingActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0").putExtra("IS_REMIND_REGION", true);
        PreviewSettingActivity page = Robolectric.buildActivity(PreviewSettingActivity.class, intent).setup().visible().get();
        View grid = page.findViewById(R.id.motion_area_setting_motion_area_view);
        LivePlayTest.runUntil(grid::isShown, 15000);
        assertTrue(grid.isShown() && page.findViewById(R.id.motion_area_setting_save_btn).isShown());
        return page;
    }

    private static byte[][] areas(PreviewSettingActivity page) {
        return ((MotionAreaSettingFragment) page.getSupportFragmentManager().findFragmentById(R.id.preview_setting_fragment)).getRegionData();
    }

    @Test
    public void theGridShowsOverThePictureAndASavedAreaReadsBack() throws Exception {
        PreviewSettingActivity page = openArea();
        page.findViewById(R.id.motion_area_setting_reverse_btn).performClick();
        page.findViewById(R.id.motion_area_setting_save_btn).performClick();
        LivePlayTest.runUntil(page::isFinishing, 15000);
        assertTrue(page.isFinishing());
        byte[] all = {1, 1, 1, 1};
        assertArrayEquals(new byte[][]{all, all, all}, areas(openArea()));
    }
}
