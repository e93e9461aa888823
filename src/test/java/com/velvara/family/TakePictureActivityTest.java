/*
 * Drives the family page's Take photo flow under Robolectric, against a cloud with a user signed
 * in by setUp. Robolectric only records activities launched for a result. The test therefore takes
 * each recorded intent, builds the next activity itself, and dispatches the camera page's result
 * back to the family page by hand. Before each next action, UserCloud.settleUntil waits up to 15
 * seconds for the asynchronous step to finish.
 */
package com.velvara.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;
import com.velvara.timeline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TakePictureActivityTest {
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

    /**
     * A picture taken from the family page's Take photo comes back to it by its request code (the
     * camera page returns its own launching intent) and opens the upload page, which shows it.
     */
    @Test
    public void aTakenPictureOpensTheUploadPageWithIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        View add = family.findViewById(R.id.mobile_common_title_right);
        // The add button in the title is clicked only after it has become enabled.
        UserCloud.settleUntil(add::isEnabled, 15000);
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_tv).performClick();
        UserCloud.settleUntil(() -> shadowOf(family).peekNextStartedActivityForResult() != null, 15000);
        // Unlike peek, get removes the recorded intent, so the later wait can only be met by the
        // next launch, the upload page.
        ShadowActivity.IntentForResult camera = shadowOf(family).getNextStartedActivityForResult();
        // The camera page is built from the exact intent the family page sent, and it returns that
        // intent as its result.
        TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class, camera.intent).setup().get();
        take.findViewById(R.id.take_picture).performClick();
        // The page finishing shows that the picture was taken and the result was set.
        UserCloud.settleUntil(take::isFinishing, 15000);

        // The result is delivered under the family page's own request code, which is how the page
        // tells it belongs to the camera request.
        shadowOf(family).internalCallDispatchActivityResult(null, camera.requestCode,
                shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
        UserCloud.settleUntil(() -> shadowOf(family).peekNextStartedActivityForResult() != null, 15000);
        ShadowActivity.IntentForResult upload = shadowOf(family).getNextStartedActivityForResult();
        assertEquals(UploadFamilyActivity.class.getName(), upload.intent.getComponent().getClassName());
        // The path extra must name a file that decodes as an image, not merely be present.
        assertNotNull(BitmapFactory.decodeFile(upload.intent.getStringExtra("IMAGE_PATH")));
        UploadFamilyActivity page = Robolectric.buildActivity(UploadFamilyActivity.class, upload.intent).setup().get();
        assertNotNull(((ImageView) page.findViewById(R.id.img_icon)).getDrawable());
    }
}
