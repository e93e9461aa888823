/*
 * Starts the cloud server, signs in and opens MediaPlayActivity for channel CAM0001$0 marked
 * online, then presses the tool bar's more button. The right panel goes from gone to visible and
 * the button becomes selected. The records button is found inside that panel. The server is
 * stopped in a finally block, so a failed assertion still stops it.
 */
package com.mm.android.playmodule.corridormode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live page as the home list's cover opens it: its tool bar's "more" button opens the panel
 * that holds the records button.
 */
@RunWith(RobolectricTestRunner.class)
public class CorridorLivePreviewFragmentTest {

    @Test
    public void theMoreButtonOpensThePanelWithTheRecordsButton() throws Exception {
        CloudServer cloud = UserCloud.start();
        try {
            UserCloud.signIn("alice", "alice123");
            Intent intent = new Intent().putExtra("CHANNEL_UUID", "CAM0001$0").putExtra("IS_VIDEO_ONLINE", true);
            MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
            UserCloud.settle();
            View more = activity.findViewById(R.id.more_action);
            View panel = activity.findViewById(R.id.rl_right_layout);
            // The panel starts hidden, so the visible state below comes from the click.
            assertEquals(View.GONE, panel.getVisibility());

            more.performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertTrue(more.isSelected());
            // assertSame shows that the activity's only alarm_list view is the one inside the
            // panel.
            assertSame(activity.findViewById(R.id.alarm_list), panel.findViewById(R.id.alarm_list));
        } finally {
            cloud.stop();
        }
    }
}
