package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowActivity;

/**
 * The temporary keys of the gateway's door lock, as its settings open them: making one sends the
 * code to the account's phone and opens the verification step.
 */
@RunWith(RobolectricTestRunner.class)
public class ApSnapKeyListActivityTest {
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
    public void makingAKeySendsTheCodeAndOpensItsCheck() throws Exception {
        Intent intent = new Intent().putExtra("DHAP_INFO", ProviderFactory.getDeviceCacheManager().getAp("GW0001", "1"));
        ApSnapKeyListActivity keys = Robolectric.buildActivity(ApSnapKeyListActivity.class, intent).setup().get();
        UserCloud.settle();
        keys.findViewById(R.id.btn_obtain_snapkey).performClick();
        ShadowActivity shadow = shadowOf(keys);
        UserCloud.settleUntil(() -> shadow.peekNextStartedActivity() != null, 15000);
        Intent check = shadow.getNextStartedActivity();
        assertNotNull("the verification step did not open", check);
        assertEquals(ApSnapKeyObtainActivity.class.getName(), check.getComponent().getClassName());
        assertNotNull(cloud.validCodeSentTo("13800000001"));
    }
}
