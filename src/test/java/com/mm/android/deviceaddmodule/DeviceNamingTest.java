/*
 * Checks that the name typed after binding a one-channel camera is the name the device cache holds
 * once the add flow ends. The test signs in, opens the add page by its route, and enters a serial
 * and a code. It waits until the content container holds BindSuccessFragment, then types a name
 * and clicks next again. After the activity finishes it reads the device back from the cache by
 * serial. A cloud server is started before each test and stopped after it.
 */
package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddmodule.p_bindsuccess.BindSuccessFragment;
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

/**
 * The name given on the "device is added" page of a one-channel camera is the device's name that
 * the home list shows, once the page has reloaded the device from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceNamingTest {
    /**
     * Created in startCloud and stopped in stopCloud, so each test gets a server of its own.
     */
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = UserCloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void theNameGivenAfterBindingIsTheDevicesName() throws Exception {
        UserCloud.signIn("alice", "alice123");
        // Under Robolectric the route's navigation only records the start request, so the intent
        // is taken back and the activity is built from it by hand, with the route's extras intact.
        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.et_device_sn)).setText("CAM0002");
        ((EditText) activity.findViewById(R.id.et_device_code)).setText("L4B3L1");
        activity.findViewById(R.id.tv_next).performClick();
        // The move to the success page is asynchronous; this waits, for at most 15000 ms, until
        // the container's current fragment is BindSuccessFragment.
        UserCloud.settleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.device_add_content) instanceof BindSuccessFragment, 15000);

        ((EditText) activity.findViewById(R.id.device_name_input)).setText("Porch");
        // The same tv_next id is clicked a second time, now to submit the name typed on the
        // success page.
        activity.findViewById(R.id.tv_next).performClick();
        // Waiting on isFinishing rather than a fixed time lets the save and reload finish before
        // the cache is read.
        UserCloud.settleUntil(activity::isFinishing, 15000);
        // The device is looked up by the serial typed earlier, "CAM0002".
        assertEquals("Porch", ProviderFactory.getDeviceCacheManager().getDevice("CAM0002").getName());
    }
}
