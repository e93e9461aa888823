/*
 * Drives the remind setting screen under Robolectric, building it each time from an intent that
 * carries device_id and channel_id and idling the main looper so that posted work runs before the
 * views are read. The first test needs no cloud: it checks that the screen stays open when given
 * both ids and finishes when given neither. The second test starts a signed-in cloud stub, waits
 * on UserCloud for the switch to change state, and stops the stub in a finally block so that no
 * later test inherits it.
 */
package com.mm.android.devicemanagermodule.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm (remind) setting screen, opened as its callers open it with device_id and channel_id:
 * it shows its rows titled for the channel; without the ids it closes at once. A tap on its motion
 * detection switch turns it on, and the alarm plan row then opens the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindSettingActivity1Test {

    @Before
    public void startApp() {
        // Runs any work already queued on the main looper before a test builds its activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTheChannelsRowsAndClosesWithoutIds() {
        Intent intent = new Intent().putExtra("device_id", "4K0123PAZ").putExtra("channel_id", "0");
        RemindSettingActivity1 activity = Robolectric.buildActivity(RemindSettingActivity1.class, intent).setup().get();
        // setup() can post work to the looper, and idling lets it run before the assertions read
        // the activity's state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.device_remind_setting_tip),
                ((TextView) activity.findViewById(R.id.device_remind_setting_tip)).getText().toString());

        // With neither id in the intent, the activity is expected to finish during setup().
        RemindSettingActivity1 bare = Robolectric.buildActivity(RemindSettingActivity1.class, new Intent()).setup().get();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void theMotionDetectionSwitchTurnsOnAndThePlanRowThenOpens() throws Exception {
        CloudServer cloud = ManagerCloud.startSignedIn();
        try {
            Intent intent = new Intent().putExtra("device_id", "CAM0001").putExtra("channel_id", "0");
            RemindSettingActivity1 activity = Robolectric.buildActivity(RemindSettingActivity1.class, intent).setup().get();
            // Lets pending cloud replies land, so the switch and the plan row show their starting
            // state: off and disabled.
            UserCloud.settle();
            CommonItem motion = (CommonItem) activity.findViewById(R.id.remind_setting_item);
            assertFalse(motion.isSwitchSelected());
            assertFalse(activity.findViewById(R.id.remind_plan_item).isEnabled());

            activity.findViewById(R.id.device_manager_remind_setting_switch).performClick();
            // The switch turns on only after a round trip to the stub, so this waits at most 10000
            // ms for it to read as selected.
            UserCloud.settleUntil(motion::isSwitchSelected, 10000);
            assertTrue(motion.isSwitchSelected());
            assertTrue(activity.findViewById(R.id.remind_plan_item).isEnabled());
            activity.findViewById(R.id.remind_plan_item).performClick();
            assertEquals(AlarmPlanNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stops the stub even when an assertion above throws.
            cloud.stop();
        }
    }
}
