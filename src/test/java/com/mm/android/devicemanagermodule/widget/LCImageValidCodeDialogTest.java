/*
 * Shows the picture code dialog over a bare FragmentActivity through its launcher, against a stub
 * cloud this test starts and signs in to, then reads the code the cloud issued for the picture. It
 * first types a code that cannot match, expects a new picture with the dialog still attached, then
 * types the issued code and expects the dialog to be removed. The cloud is stopped in finally so a
 * failed assertion does not leave it running.
 */
package com.mm.android.devicemanagermodule.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The picture code dialog, as a code screen shows it when the cloud asks for one: it shows the
 * cloud's picture, Cancel and Confirm; a wrong code gets a new picture, the right one closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LCImageValidCodeDialogTest {

    @Test
    public void showsThePictureAndTakesOnlyTheRightCode() throws Exception {
        // Started inside the test, not in a setup method, so the finally block below owns stopping
        // it.
        CloudServer cloud = UserCloud.start();
        try {
            UserCloud.signIn("alice", "alice123");
            FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // "GetValidCodeToPhone" is passed as it stands; the dialog is then looked up by the
            // tag IMAGE_VALID_CODE_DIALOG.
            ImageValidCodeDialogLauncher.show(screen, "GetValidCodeToPhone");
            // the dialog asks for its picture 200 ms after its view is made
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            View dialog = ((LCImageValidCodeDialog) screen.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG")).getView();
            ImageView picture = dialog.findViewById(R.id.iv_valid_image);
            // Waits up to 10 s for the cloud's picture to arrive and be set on the ImageView.
            UserCloud.settleUntil(() -> picture.getDrawable() != null, 10000);
            assertNotNull(picture.getDrawable());
            assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
            assertEquals("Confirm", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());

            // Whatever code the cloud issued, the typed one differs from it: if it is 0000 the
            // test types 1111, otherwise 0000.
            String shown = cloud.validCodeSentTo("image");
            Drawable first = picture.getDrawable();
            ((EditText) dialog.findViewById(R.id.et_user_input)).setText(shown.equals("0000") ? "1111" : "0000");
            dialog.findViewById(R.id.tv_confirm).performClick();
            // Waits until the drawable is a different object, which is how a new picture is
            // detected.
            UserCloud.settleUntil(() -> picture.getDrawable() != first, 10000);
            LCImageValidCodeDialog shownDialog = (LCImageValidCodeDialog) screen.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
            // After a wrong code the fragment must still be added, so the dialog stayed open.
            assertTrue(shownDialog.isAdded());
            // Confirm takes one tap in 800 ms of the wall clock
            Thread.sleep(900);
            ((EditText) dialog.findViewById(R.id.et_user_input)).setText(cloud.validCodeSentTo("image"));
            // Confirm is tapped again with the code the cloud now holds for the new picture.
            dialog.findViewById(R.id.tv_confirm).performClick();
            // Waits until the fragment has left the activity, which marks the code as accepted.
            UserCloud.settleUntil(() -> !shownDialog.isAdded(), 10000);
            assertFalse(shownDialog.isAdded());
        } finally {
            cloud.stop();
        }
    }
}
