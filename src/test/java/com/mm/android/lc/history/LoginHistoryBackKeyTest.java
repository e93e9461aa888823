/*
 * A Robolectric test that signs alice in, opens the login history page, and sends it a Back key
 * down and up as the system would. It checks that the page is finishing.
 */
package com.mm.android.lc.history;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginHistoryBackKeyTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The Back key, as the system sends it, closes the page at once, its fragment on the back stack or not. */
    @Test
    public void theBackKeyClosesThePage() {
        UserLoginHistoryActivity activity = Robolectric.buildActivity(UserLoginHistoryActivity.class).setup().get();
        // The down and up events share one uptime as both their down time and their event time.
        long now = SystemClock.uptimeMillis();
        // A press is sent as ACTION_DOWN followed by ACTION_UP; the page is expected to close on
        // the pair.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        // Passes when the page is finishing right after the key, with no further waiting.
        assertTrue(activity.isFinishing());
    }
}
