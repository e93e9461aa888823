package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelDevicesActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("bob", "bob123");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void withNoDevicesShowsNone() {
        CancelDevicesActivity activity = Robolectric.buildActivity(CancelDevicesActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_deivce_no_device_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_devices_ll).getVisibility());
    }
}
