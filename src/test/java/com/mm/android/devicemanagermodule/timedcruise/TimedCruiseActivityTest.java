package com.mm.android.devicemanagermodule.timedcruise;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The timed cruise page, as its route opens it. */
@RunWith(RobolectricTestRunner.class)
public class TimedCruiseActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** Opened with extras but no channel, the page shows and closes again without failing. */
    @Test
    public void aPageWithoutAChannelOpensAndCloses() throws Exception {
        ActivityController<TimedCruiseActivity> page = Robolectric.buildActivity(TimedCruiseActivity.class,
                new Intent().putExtra("DEVICE_UUID", "CAM0001")).setup();
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();
    }
}
