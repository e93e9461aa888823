package com.mm.android.lc.localfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * The mine page's local files: the photos taken from a camera (in the signed-in account's
     * image folder) are what the photo page lists; a photo of another folder is not.
     */
    @Test
    public void photoPageListsTheAccountsPhotos() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        write(MediaDataManager.createImagePath("SN0001", "0"));
        Thread.sleep(5);
        write(MediaDataManager.createImagePath("SN0001", "1"));
        write(MediaDataManager.getVideoDir() + "elsewhere.jpg");

        ARouter.getInstance().build("/app/activity/LocalFileActivity").navigation();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class, routed).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(android.view.View.VISIBLE, activity.findViewById(com.mm.android.lc.R.id.grid).getVisibility());
        assertEquals(2, MediaDataManager.getInstance().getImagePaths().size());
        assertEquals(0, MediaDataManager.getInstance().getVideoPaths().size());
    }

    private static void write(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }
}
