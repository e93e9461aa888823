/*
 * Runs two page tests against a signed-in cloud that is started before each test and stopped after
 * it. One opens the device information page with a channel uuid the cache does not hold and
 * expects the page to close at once with a toast. The other renames a gateway accessory and checks
 * the result code and the accessory cache.
 */
package com.mm.android.devicemanagermodule.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** The device information page of a channel that is no longer on the account; an accessory's rename. */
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
        // This uuid names a channel the cache does not hold, which drives the page's deleted path.
        DeviceDetailMsgActivity page = Robolectric.buildActivity(DeviceDetailMsgActivity.class,
                new Intent().putExtra("CHANNEL_UUID", "CAM0009$0$0")).setup().get();
        assertTrue(page.isFinishing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccessoryRenamedKeepsItsNewName() throws Exception {
        CamreaReNameActivity1 page = Robolectric.buildActivity(CamreaReNameActivity1.class,
                new Intent().putExtra("ap_uuid", "GW0001$4$1")).setup().get();
        ((EditText) page.findViewById(R.id.camera_rename_text)).setText("Side door lock");
        page.findViewById(R.id.mobile_common_title_right).performClick();
        // The page finishes only after the rename call returns; the wait stops after 5000 ms.
        UserCloud.settleUntil(page::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Reading the name back from the accessory cache shows that the rename reached the cache,
        // not only the edit box.
        assertEquals("Side door lock", ProviderManager.getApCacheProvider().getAlarmPeripheral("GW0001$4$1").getApName());
    }
}
