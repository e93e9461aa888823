/*
 * Checks that the door bell's ringtone page returns the ringtone picked in its list. Two custom
 * ringtones are uploaded for the bell before the page opens. The second list row is then clicked
 * and the title's right button saves. The result intent must carry the second ringtone's name. The
 * list is filled after a delayed post, so the test steps the main looper's clock until two rows
 * exist.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The front door bell's ringtone list, with two custom ringtones numbered 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneConfigActivityTest {
    private CloudServer cloud;

    @After
    public void stop() {
        cloud.stop();
    }

    /** The second row (ringtone 2) is picked and saved: ringtone 2 is the one saved. */
    @Test
    public void savesThePickedRingtone() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        // Rain is uploaded first and Bells second. The test relies on the list keeping this order,
        // so position 1 is Bells.
        for (String name : new String[] {"Rain", "Bells"}) {
            UploadRingRequest ring = new UploadRingRequest();
            ring.setName(name);
            ring.setType(UploadRingRequest.RingType.aac);
            ring.setUrl("http://ring.invalid/" + name + ".wav");
            // Uploads go through the app's own provider, with 15000 passed as the call's limit.
            // They happen before the page exists, so its first load can find them.
            ProviderFactory.getSaasProvider().uploadRing("BELL0001", ring, 15000);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingtoneConfigActivity.class)
                .putExtra("device_id", "BELL0001").putExtra("TYPE", DHDevice.RelateType.device);
        RingtoneConfigActivity page = Robolectric.buildActivity(RingtoneConfigActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.ringtone_listview);
        // the list loads on a post 100 ms later
        for (int i = 0; i < 150 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        // A null view is passed: position 1 and id 1 select the second row.
        list.performItemClick(null, 1, 1);
        page.findViewById(R.id.mobile_common_title_right).performClick();
        // The wait ends once the page has set a result intent, which is then read for the name.
        UserCloud.settleUntil(() -> shadowOf(page).getResultIntent() != null, 15000);
        assertEquals("Bells", shadowOf(page).getResultIntent().getStringExtra("RINGTONE_NAME"));
    }
}
