/*
 * Builds an accessory's SOS alarm message by hand and opens the accessory alarm page on it, with
 * the extras the accessory's alarm list passes and a cloud from ManagerCloud.startSignedIn. The
 * test waits until the page shows its no-linked-video text. It then checks that the alarm's time
 * and tip views are shown as well. The test assigns cloud before anything can fail, because
 * stopCloud calls stop on it after each test.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The page of an accessory's SOS alarm, opened as the accessory's alarm list opens it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPeripheralMessageActivityTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** With no linked video, the alarm's time and SOS tip still show above the empty list's page. */
    @Test
    public void anSosAlarmWithNoLinkedVideoShowsItsTip() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        // The message is built here, not fetched: id 5 of gateway GW0001, child 1, with the
        // current time as its alarm time.
        UniAlarmMessageInfo sos = new UniAlarmMessageInfo();
        sos.setId(5);
        sos.setDeviceId("GW0001");
        sos.setChildId("1");
        sos.setName("Back door lock");
        sos.setAlarmMessageType("urgencyAlarm");
        sos.setTime(System.currentTimeMillis());
        // The extras are the ones the accessory's alarm list passes: the message under
        // MESSAGE_INFO, the device type, and two boolean flags, both true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPeripheralMessageActivity.class)
                .putExtra("MESSAGE_INFO", sos).putExtra("deviceType", "SmartLock").putExtra("IS_S0S_MSG_DEALT", true).putExtra("is_message_switch_support", true);
        AlarmPeripheralMessageActivity page = Robolectric.buildActivity(AlarmPeripheralMessageActivity.class, intent).setup().get();
        // The expected text is read from the page's own string resource, so the check follows that
        // resource rather than a fixed phrase.
        String empty = page.getString(R.string.mobile_common_no_linkage_video);
        UserCloud.settleUntil(() -> shows(page, empty), 15000);

        assertTrue(shows(page, empty));
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window, so a view that is present but hidden fails here.
        assertTrue(page.findViewById(R.id.sos_time).isShown());
        assertTrue(page.findViewById(R.id.sos_tip).isShown());
    }

    /**
     * findViewsWithText matches any view whose text contains the given text, ignoring case; the
     * loop keeps only shown views, so a hidden copy of the empty-list text does not count.
     */
    private static boolean shows(AlarmPeripheralMessageActivity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }
}
