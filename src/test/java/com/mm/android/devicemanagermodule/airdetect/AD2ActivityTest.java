package com.mm.android.devicemanagermodule.airdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * An air detector's page, started with its DEVICE_UUID after the sign-in: the detector is online,
 * so the page shows the readings the cloud gives for it in place of its placeholders.
 */
@RunWith(RobolectricTestRunner.class)
public class AD2ActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn(new File("src/test/resources/devicemanager.json"));
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void showsTheDetectorsReadings() throws Exception {
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("AD0001").getUuid();
        AD2Activity activity = Robolectric.buildActivity(AD2Activity.class,
                new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
        UserCloud.settle();
        assertFalse(activity.isFinishing());
        GridView readings = activity.findViewById(R.id.grid_ad2_details);
        View pm25 = readings.getAdapter().getView(0, null, readings);
        assertEquals("PM2.5", ((TextView) pm25.findViewById(R.id.item_label_tv)).getText().toString());
        assertEquals("35", ((TextView) pm25.findViewById(R.id.item_value_tv)).getText().toString());
    }
}
