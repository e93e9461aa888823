/*
 * Opens a plain FragmentActivity with the user signed in and calls ImageValidCodeDialogs.show
 * twice with the same "GetValidCodeToPhone" argument. It idles the main looper after each call,
 * then counts the added LCImageValidCodeDialog fragments and expects exactly one. The server is
 * stopped in finally, so a failed check does not leave it running.
 */
package com.mm.android.devicemodule.devicemanager.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.devicemanagermodule.widget.LCImageValidCodeDialog;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The picture code dialog as the lock's code screens show it when the cloud asks for a picture
 * code: a second request while it is up keeps the one dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageValidCodeDialogsTest {

    @Test
    public void aSecondAskWhileTheDialogIsUpKeepsTheOneDialog() throws Exception {
        CloudServer cloud = UserCloud.start();
        try {
            UserCloud.signIn("alice", "alice123");
            FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ImageValidCodeDialogs.show(screen, "GetValidCodeToPhone");
            // Runs the queued main-thread work, so the first dialog is in place before the second
            // call checks for it.
            shadowOf(Looper.getMainLooper()).idle();
            ImageValidCodeDialogs.show(screen, "GetValidCodeToPhone");
            shadowOf(Looper.getMainLooper()).idle();
            int dialogs = 0;
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                // Counts only fragments that are still added, not others the manager lists.
                if (fragment instanceof LCImageValidCodeDialog && fragment.isAdded()) {
                    dialogs++;
                }
            }
            assertEquals(1, dialogs);
        } finally {
            cloud.stop();
        }
    }
}
