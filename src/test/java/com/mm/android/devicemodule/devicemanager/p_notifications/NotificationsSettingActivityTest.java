package com.mm.android.devicemodule.devicemanager.p_notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device's Notifications page, opened as its settings page's row opens it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static CommonItem alarmRow() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationsSettingActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0");
        CommonItem row = Robolectric.buildActivity(NotificationsSettingActivity.class, intent).setup().get()
                .findViewById(R.id.alarm_notification_switch);
        UserCloud.settleUntil(() -> row.findViewById(R.id.common_item_switch).isShown(), 15000);
        return row;
    }

    /** The alarm row's switch takes a tap, turns on, and reads back on when the page is opened again. */
    @Test
    public void theAlarmSwitchTurnsOnAndStaysOn() throws Exception {
        CommonItem row = alarmRow();
        row.findViewById(R.id.common_item_switch).performClick();
        UserCloud.settleUntil(row::isSwitchSelected, 15000);
        assertTrue(row.isSwitchSelected());
        CommonItem again = alarmRow();
        UserCloud.settleUntil(again::isSwitchSelected, 15000);
        assertTrue(again.isSwitchSelected());
    }

    /**
     * A camera's page, outside PaaS mode, loads no offline switch (the presenter asks for it only
     * in PaaS mode or for a device without channels), so its Device offline row stays hidden
     * rather than showing without a switch.
     */
    @Test
    public void theOfflineRowShowsOnlyWithItsSwitch() throws Exception {
        View offline = ((View) alarmRow().getParent()).findViewById(R.id.device_offline_notification_layout);
        assertFalse(offline.isShown());
    }
}
