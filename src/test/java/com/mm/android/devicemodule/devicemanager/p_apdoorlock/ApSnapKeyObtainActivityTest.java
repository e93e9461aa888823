/*
 * Checks that the verification step rejects a wrong code. The test reaches the step the way the
 * list page opens it, then enters a code that differs from the one the stub sent. After
 * submitting, it expects a toast saying the code is wrong, the page still open, and the sent code
 * unchanged in the stub.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The verification step of a new temporary key of the gateway's door lock: a wrong code is told. */
@RunWith(RobolectricTestRunner.class)
public class ApSnapKeyObtainActivityTest {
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
    public void aWrongCodeIsToldAndMakesNoKey() throws Exception {
        Intent intent = new Intent().putExtra("DHAP_INFO", ProviderFactory.getDeviceCacheManager().getAp("GW0001", "1"));
        ApSnapKeyListActivity keys = Robolectric.buildActivity(ApSnapKeyListActivity.class, intent).setup().get();
        UserCloud.settle();
        keys.findViewById(R.id.btn_obtain_snapkey).performClick();
        UserCloud.settleUntil(() -> shadowOf(keys).peekNextStartedActivity() != null, 15000);
        // The sent code is read before the wrong one is entered, so the last assertion can compare
        // against it.
        String sent = cloud.validCodeSentTo("13800000001");
        ApSnapKeyObtainActivity obtain = Robolectric.buildActivity(ApSnapKeyObtainActivity.class, shadowOf(keys).getNextStartedActivity()).setup().get();
        UserCloud.settle();
        // Clears earlier toasts, so the wait below can only end on a toast raised by the submit.
        ShadowToast.reset();
        ((EditText) obtain.findViewById(R.id.input_view)).setText("000000".equals(sent) ? "111111" : "000000");
        obtain.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // Waits for any toast, then checks its exact text.
        UserCloud.settleUntil(() -> ShadowToast.getLatestToast() != null, 15000);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(obtain.isFinishing());
        // The stub still holds the same valid code for the phone, so the wrong attempt did not
        // replace it.
        assertEquals(sent, cloud.validCodeSentTo("13800000001"));
    }
}
