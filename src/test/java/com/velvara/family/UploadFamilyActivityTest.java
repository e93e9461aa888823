/*
 * Covers adding a family member. The upload page is opened directly with a JPEG written to the
 * cache, and the upload service it requests is run by hand from its recorded intent. A name is
 * then typed and saved, and a newly built family page must list the member with its picture. Each
 * asynchronous step is awaited with UserCloud.settleUntil for up to 15 seconds, against the cloud
 * started and signed in by setUp.
 */
package com.velvara.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.service.UploadImageService;
import com.mm.android.usermodule.UserCloud;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telberen.cloudstub.CloudServer;
import com.velvara.timeline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadFamilyActivityTest {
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
     * The add page uploads its picture to the address and token the cloud gives; once it is up, a
     * name and Save make the member, which the family page then lists with the picture the cloud
     * serves back.
     */
    @Test
    public void anUploadedPictureSavedUnderANameIsListedOnTheFamilyPage() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A plain 40 by 40 bitmap, saved as JPEG at quality 90, gives the page a real image
            // file to decode and upload.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadFamilyActivity.class)
                .putExtra("IMAGE_PATH", picture.getPath());
        UploadFamilyActivity page = Robolectric.buildActivity(UploadFamilyActivity.class, intent).setup().get();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric records started services without running them, so the test waits for the
        // page to request the upload.
        UserCloud.settleUntil(() -> application.peekNextStartedService() != null, 15000);
        Intent upload = application.getNextStartedService();
        // Runs the recorded upload command once, with no flags and start id 1.
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        ((EditText) page.findViewById(R.id.family_remmber_name_edt)).setText("Mum");
        View save = page.findViewById(R.id.mobile_common_title_right);
        // Save becomes usable once the picture is up and a name is set, and this wait covers both.
        UserCloud.settleUntil(save::isEnabled, 15000);
        save.performClick();
        UserCloud.settleUntil(page::isFinishing, 15000);
        // RESULT_OK shows the member was saved before the page closed.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // A new family page loads its list from the cloud, so the member has to come back from the
        // server rather than from the add page.
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        RecyclerView list = (RecyclerView) family.findViewById(R.id.recycler);
        // The wait covers both the row and its image. The rounded drawable only appears once the
        // picture served by the cloud has loaded, which can happen after the row shows.
        UserCloud.settleUntil(() -> list.getChildCount() == 1
                && ((ImageView) list.getChildAt(0).findViewById(R.id.family_icon)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable, 15000);
        assertEquals(1, list.getChildCount());
        assertEquals("Mum", ((TextView) list.getChildAt(0).findViewById(R.id.family_name)).getText().toString());
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.family_icon)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }
}
