/*
 * Walks the whole creation of a temporary key for a gateway's door lock accessory. The list page's
 * obtain button makes the stub record a code for the account's phone and start the verification
 * page. The test types the recorded code, submits it and takes the key from the verification
 * page's result. It then checks that a freshly built list page shows that key. lists() scans every
 * adapter row and serves both as the wait condition and as the final assertion.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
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

import java.util.concurrent.TimeUnit;

/**
 * The temporary keys of the gateway's door lock, as its settings open them: making one sends the
 * code to the account's phone and opens the verification step, where the right code makes it: the
 * lock's list then lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApSnapKeyListActivityTest {
    private CloudServer cloud;

    /**
     * Signs in first, because the accessory in the test is read from the device cache this fills.
     */
    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void theRightCodeMakesAKeyThatIsListed() throws Exception {
        Intent intent = new Intent().putExtra("DHAP_INFO", ProviderFactory.getDeviceCacheManager().getAp("GW0001", "1"));
        ApSnapKeyListActivity keys = Robolectric.buildActivity(ApSnapKeyListActivity.class, intent).setup().get();
        UserCloud.settle();
        keys.findViewById(R.id.btn_obtain_snapkey).performClick();
        ShadowActivity shadow = shadowOf(keys);
        // Waits for a started activity to appear. peek leaves it queued, so getNextStartedActivity
        // can take it below.
        UserCloud.settleUntil(() -> shadow.peekNextStartedActivity() != null, 15000);
        Intent check = shadow.getNextStartedActivity();
        assertNotNull("the verification step did not open", check);
        assertEquals(ApSnapKeyObtainActivity.class.getName(), check.getComponent().getClassName());
        // A valid code recorded for the account's phone number shows the code was sent.
        assertNotNull(cloud.validCodeSentTo("13800000001"));

        // the right code passes the check: the key is made, handed back to the list and listed
        ApSnapKeyObtainActivity obtain = Robolectric.buildActivity(ApSnapKeyObtainActivity.class, check).setup().get();
        UserCloud.settle();
        ((EditText) obtain.findViewById(R.id.input_view)).setText(cloud.validCodeSentTo("13800000001"));
        obtain.findViewById(R.id.submit_button).performClick();
        // Moves the looper clock 100 ms after submit, for posts the page delays, before waiting
        // for it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        UserCloud.settleUntil(obtain::isFinishing, 15000);
        // The key comes back as a serializable ApSnapKeyInfo under SNAP_KEY_INFO. Only its number
        // is kept for the list check.
        Intent result = shadowOf(obtain).getResultIntent();
        assertNotNull("no key came back", result);
        String key = ((ApSnapKeyInfo) result.getSerializableExtra("SNAP_KEY_INFO")).getSnapKey();
        // A new list page is built rather than the first one reused, so the key has to appear from
        // a fresh load.
        ApSnapKeyListActivity again = Robolectric.buildActivity(ApSnapKeyListActivity.class, intent).setup().get();
        UserCloud.settleUntil(() -> lists(again, key), 15000);
        assertTrue("the key " + key + " is not listed", lists(again, key));
    }

    /**
     * Returns true on the first row whose item is an IApSnapKeyItem with this number. Items of
     * other kinds, such as header or footer entries, are passed over; it returns false if none
     * match.
     */
    private static boolean lists(ApSnapKeyListActivity page, String key) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_snapkey_list)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof IApSnapKeyItem && key.equals(((IApSnapKeyItem) item).getSnapKey())) {
                return true;
            }
        }
        return false;
    }
}
