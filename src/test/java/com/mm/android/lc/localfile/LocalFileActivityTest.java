package com.mm.android.lc.localfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {
    private CloudServer cloud;
    /** The files are on the machine's disk, which outlives a test's application. */
    private static final List<File> written = new ArrayList<>();

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
        for (File file : written) {
            file.delete();
        }
        written.clear();
    }

    /**
     * The mine page's local files: the photos taken from a camera (in the signed-in account's
     * image folder) are what the photo page lists; a photo of another folder is not.
     */
    @Test
    public void photoPageListsTheAccountsPhotos() throws Exception {
        signInWithEmptyFolders();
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

    /**
     * A photo opened from the list: the viewer pages through the account's photos, newest first,
     * each in a zoomable photo view, and the title counts them.
     */
    @Test
    public void photoViewerPagesThroughThePhotos() throws Exception {
        signInWithEmptyFolders();
        write(MediaDataManager.createImagePath("SN0001", "0"));
        Thread.sleep(5);
        write(MediaDataManager.createImagePath("SN0001", "1"));

        LocalPhotosViewActivity activity = Robolectric.buildActivity(LocalPhotosViewActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(com.mm.android.lc.R.id.img_pager);
        UserCloud.settleUntil(() -> pager.getAdapter() != null, 3000);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
    }

    /** Signs alice in; her photo and video folders are emptied of other tests' snapshots and recordings. */
    private void signInWithEmptyFolders() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        for (String folder : new String[]{MediaDataManager.getImageDir(), MediaDataManager.getVideoDir()}) {
            for (File file : new File(folder).listFiles()) {
                file.delete();
            }
        }
    }

    private static void write(String path) throws Exception {
        File file = new File(path);
        written.add(file);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }
}
