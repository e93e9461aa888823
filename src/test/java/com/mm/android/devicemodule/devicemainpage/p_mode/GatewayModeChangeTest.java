/*
 * Changes a gateway's mode to Home on GatewayModeChangeActivity and checks that the change
 * survives a fresh read of the gateway from the cloud. modePage builds the page from the cached
 * GW0001 and settles the stub cloud, so each call reflects the cache at that moment. The test
 * waits for the title to show Home, writes the net provider's copy of the gateway back into the
 * cache, then opens a second page and reads its title.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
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
 * The gateway's mode, changed to Home on its Change mode page, is the mode the page shows again
 * once the gateway has been read from the cloud anew.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayModeChangeTest {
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
     * Reads the device from the cache on each call, so a later call sees any update written to it.
     */
    private static GatewayModeChangeActivity modePage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewayModeChangeActivity.class)
                .putExtra("DEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"));
        GatewayModeChangeActivity page = Robolectric.buildActivity(GatewayModeChangeActivity.class, intent).setup().visible().get();
        UserCloud.settle();
        return page;
    }

    @Test
    public void homeStaysWhenTheGatewayIsReadAgain() throws Exception {
        GatewayModeChangeActivity page = modePage();
        TextView mode = page.findViewById(R.id.title_tv);
        String home = page.getString(R.string.mobile_common_mode_at_home);
        page.findViewById(R.id.mode_at_home_btn).performClick();
        // contentEquals compares the CharSequence title with the Home string; waits up to 15 s for
        // the cloud's reply.
        UserCloud.settleUntil(() -> home.contentEquals(mode.getText()), 15000);

        // the gateway read again from the cloud, as its detail page refreshes it
        ProviderFactory.getDeviceCacheManager().updateDevice(ProviderFactory.getDHDeviceNetProvider().getDevice("GW0001"));
        // A new page, built from the device just written back, must still show Home.
        assertEquals(home, ((TextView) modePage().findViewById(R.id.title_tv)).getText().toString());
    }
}
