package com.mm.android.devicemanagermodule.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The device information page of a channel that is no longer on the account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailMsgActivityTest {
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
    public void aChannelNoLongerCachedIsShownAsDeleted() {
        DeviceDetailMsgActivity page = Robolectric.buildActivity(DeviceDetailMsgActivity.class,
                new Intent().putExtra("CHANNEL_UUID", "CAM0009$0$0")).setup().get();
        assertTrue(page.isFinishing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }
}
