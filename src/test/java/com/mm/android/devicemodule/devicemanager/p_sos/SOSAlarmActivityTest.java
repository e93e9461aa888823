/*
 * Drives the SOS alarm page under Robolectric against a cloud server that each test starts and
 * signs in to, and checks how the page reacts to the age of the alarm it opens with. Each test
 * builds the page through its full lifecycle, with the alarm in the "MESSAGE_INFO" extra. It then
 * lets the cloud's pending work settle before checking the shown text, the last toast, the dialog
 * or whether the page is finishing. The cases are an overdue alarm, Back and disarm on a live
 * alarm, and preview with no linked camera.
 */
package com.mm.android.devicemodule.devicemanager.p_sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SOSAlarmActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before the sign-in can reach it.
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        // the alert tone the page loops, as the phone would play it
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The alarm as the push hands it to the page (extra MESSAGE_INFO), sent secondsAgo ago. */
    private SOSAlarmActivity open(long secondsAgo) throws Exception {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(7);
        info.setDeviceId("CAM0001");
        info.setChildId("0");
        info.setName("Front door");
        info.setTime(System.currentTimeMillis());
        // The server time is set secondsAgo seconds behind the phone time. For example, open(100)
        // gives an alarm 100000 ms old, and open(0) gives an alarm sent just now.
        info.setServerTime(System.currentTimeMillis() - secondsAgo * 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SOSAlarmActivity.class);
        intent.putExtra("MESSAGE_INFO", info);
        // setup() runs the page through create, start and resume; the settle that follows lets the
        // cloud's replies reach the page before the caller checks anything.
        SOSAlarmActivity activity = Robolectric.buildActivity(SOSAlarmActivity.class, intent).setup().get();
        UserCloud.settle();
        return activity;
    }

    @Test
    public void anAlarmOlderThanTheCountdownClosesThePage() throws Exception {
        // At 100 seconds old, the page still fills in the alarm text with its name, but it shows
        // the overtime toast and finishes on its own.
        SOSAlarmActivity activity = open(100);
        assertEquals(activity.getString(R.string.device_manager_sos_info, "Front door"), ((TextView) activity.findViewById(R.id.sos_info_tv)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.device_manager_sos_overtime_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnALiveAlarmAsksFirst() throws Exception {
        // With an alarm sent just now, a Back press leaves the page open after the cloud settles.
        SOSAlarmActivity activity = open(0);
        activity.onBackPressed();
        UserCloud.settle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void disarmOnALiveAlarmDisarmsAndCloses() throws Exception {
        SOSAlarmActivity activity = open(0);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.sos_disarm_btn).performClick();
        // Waits, with 5000 as the limit, until the page finishes, because the disarm reply comes
        // back from the cloud later than the click.
        UserCloud.settleUntil(activity::isFinishing, 5000);
        assertEquals(activity.getString(R.string.device_manager_disarm_succuss), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Go preview on the hall motion sensor's alarm, no camera linked to it: the loading ends. */
    @Test
    public void goPreviewWithNoLinkedCameraEndsTheLoading() throws Exception {
        // A gateway child's alarm flagged as having a linkage, with its server time set to now so
        // the alarm is live.
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(8);
        info.setDeviceId("GW0001");
        info.setChildId("3");
        info.setName("Hall motion sensor");
        info.setHasLinkage(true);
        info.setTime(System.currentTimeMillis());
        info.setServerTime(System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SOSAlarmActivity.class);
        intent.putExtra("MESSAGE_INFO", info);
        SOSAlarmActivity activity = Robolectric.buildActivity(SOSAlarmActivity.class, intent).setup().get();
        UserCloud.settle();
        activity.findViewById(R.id.sos_go_preview_btn).performClick();
        UserCloud.settle();
        // The latest dialog is the loading dialog opened by the preview tap; it must exist but no
        // longer be showing, and the page must stay open.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertFalse(loading.isShowing());
        assertFalse(activity.isFinishing());
    }
}
