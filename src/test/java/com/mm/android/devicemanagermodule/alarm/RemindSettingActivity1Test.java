package com.mm.android.devicemanagermodule.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm (remind) setting screen, opened as its callers open it with device_id and channel_id:
 * it shows its rows titled for the channel; without the ids it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindSettingActivity1Test {

    @Before
    public void startApp() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTheChannelsRowsAndClosesWithoutIds() {
        Intent intent = new Intent().putExtra("device_id", "4K0123PAZ").putExtra("channel_id", "0");
        RemindSettingActivity1 activity = Robolectric.buildActivity(RemindSettingActivity1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.device_remind_setting_tip),
                ((TextView) activity.findViewById(R.id.device_remind_setting_tip)).getText().toString());

        RemindSettingActivity1 bare = Robolectric.buildActivity(RemindSettingActivity1.class, new Intent()).setup().get();
        assertTrue(bare.isFinishing());
    }
}
