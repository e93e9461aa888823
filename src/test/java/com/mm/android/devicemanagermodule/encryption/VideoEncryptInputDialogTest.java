/*
 * Opens the video encryption page for camera CAM0001, clicks its change-password row and checks
 * the two button labels of the dialog that click shows. The cloud is started inside the test and
 * stopped in finally, so a failed assertion still stops it.
 */
package com.mm.android.devicemanagermodule.encryption;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Video encryption's Change password row opens the password dialog, whose buttons read Cancel and
 * Confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEncryptInputDialogTest {

    @Test
    public void changePasswordOpensTheDialogWithCancelAndConfirm() throws Exception {
        CloudServer cloud = ManagerCloud.startSignedIn();
        try {
            String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
            VideoEncryptionActivity page = Robolectric.buildActivity(VideoEncryptionActivity.class,
                    new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
            page.findViewById(R.id.rl_update_password).performClick();
            // Lets pending work run before the dialog is looked up.
            UserCloud.settle();
            // The dialog is found with its class name as the fragment tag; under any other tag
            // this returns null and the next line fails.
            VideoEncryptInputDialog dialog = (VideoEncryptInputDialog) page.getSupportFragmentManager()
                    .findFragmentByTag(VideoEncryptInputDialog.class.getName());
            assertEquals("Cancel", ((TextView) dialog.getView().findViewById(R.id.tv_cancel)).getText().toString());
            assertEquals("Confirm", ((TextView) dialog.getView().findViewById(R.id.tv_confirm)).getText().toString());
        } finally {
            cloud.stop();
        }
    }
}
