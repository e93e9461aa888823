package com.mm.android.devicemodule.devicemanager.p_localstorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

import java.util.concurrent.TimeUnit;

/**
 * The Local storage page of a camera with a card, as its settings row opens it with the device's
 * id: the card's state as the device list gives it, and its space as the cloud reads it (the
 * default 32 GiB card, holding the camera's 100 MiB card record).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void showsTheCardsStateAndSpace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalStorageActivity.class).putExtra("device_id", "CAM0001");
        LocalStorageActivity page = Robolectric.buildActivity(LocalStorageActivity.class, intent).setup().get();
        // the space is asked for a moment after the page shows
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        TextView total = (TextView) page.findViewById(R.id.total_space_tv);
        UserCloud.settleUntil(() -> total.getText().toString().equals("32.00G"), 15000);
        assertEquals(page.getString(R.string.device_manager_normal), ((TextView) page.findViewById(R.id.storage_status_value)).getText().toString());
        assertEquals("32.00G", total.getText().toString());
        assertEquals("0.10G", ((TextView) page.findViewById(R.id.used_space_tv)).getText().toString());
    }
}
