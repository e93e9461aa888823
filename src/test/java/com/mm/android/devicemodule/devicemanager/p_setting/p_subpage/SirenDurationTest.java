/*
 * Opens each duration page with only a device_id extra and polls its single_config_item view for a
 * descendant whose text holds "10s". The helper returns whether that text appeared within the
 * wait, and one test checks the camera's Siren page and the gateway's alarm duration page in turn.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A camera's siren time (its Siren page) and the gateway's alarm sound duration, as their settings
 * rows open them, show the device's first duration (10 s) until one is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class SirenDurationTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * Builds the page and keeps its single_config_item view for the search below.
     */
    private static boolean showsTenSeconds(Class<? extends Activity> type, String device) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("device_id", device);
        View item = Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.single_config_item);
        ArrayList<View> found = new ArrayList<>();
        UserCloud.settleUntil(() -> {
            // findViewsWithText adds to found each view whose text contains "10s", ignoring case,
            // so a text such as "110s" would also match.
            item.findViewsWithText(found, "10s", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 15000);
        // After a timeout found is still empty, so false is returned and the caller's assertTrue
        // fails.
        return !found.isEmpty();
    }

    @Test
    public void bothPagesShowTheFirstDuration() throws Exception {
        assertTrue(showsTenSeconds(SirenConfigActivity.class, "CAM0001"));
        assertTrue(showsTenSeconds(AlarmDurationConfigActivity.class, "GW0001"));
    }
}
