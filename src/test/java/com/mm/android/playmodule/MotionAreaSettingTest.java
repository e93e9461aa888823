/*
 * Drives PreviewSettingActivity under Robolectric against a cloud server that starts signed in,
 * with a connected Wi-Fi network set as active before each test and the server stopped after it.
 * The area test opens the page with the region extra, waits for the grid and save button to show,
 * and reads the fragment's region bytes as 18 rows of 22. It then inverts and saves the grid, and
 * reopens the page to read the grid back. The linked-video tests open the page with linkage extras
 * and wait for channel 0 to play. They then press the rudder, or type into the lock's password
 * dialog, polling each result with LivePlayTest.runUntil.
 */
package com.mm.android.playmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.playmodule.previewsetting.PreviewSettingActivity;
import com.mm.android.playmodule.previewsetting.p_linkagevideo.LinkageVideoFragment;
import com.mm.android.playmodule.previewsetting.p_motionarea.MotionAreaSettingFragment;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.utils.PlayUtils;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

/**
 * The preview setting page. The camera's motion detection area, as its defence settings open it:
 * its 18 by 22 grid, no cell set until one is, shows over the playing picture, and an inverted
 * grid, saved, reads back when the page opens again. Its linked video, below.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionAreaSettingTest {
    /**
     * Made in start and stopped in stop; the rudder test reads from it the actions sent to
     * CAM0001.
     */
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        // Kept in the field so that stop can end it after each test.
        cloud = ManagerCloud.startSignedIn();
        // The shadow connectivity manager then returns this connected Wi-Fi info as the active
        // network for the whole test.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs after each test even when an assertion failed, so the server does not outlive its test.
     */
    @After
    public void stop() {
        cloud.stop();
    }

    /** Opens the page and waits until its grid shows over the playing picture. */
    private PreviewSettingActivity openArea() throws Exception {
        // Device, channel and the IS_REMIND_REGION flag open the area grid; openLinkedVideo opens
        // the same activity with other extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewSettingActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0").putExtra("IS_REMIND_REGION", true);
        // visible() attaches the window; without it isShown stays false and the wait below would
        // time out.
        PreviewSettingActivity page = Robolectric.buildActivity(PreviewSettingActivity.class, intent).setup().visible().get();
        View grid = page.findViewById(R.id.motion_area_setting_motion_area_view);
        // Polls for up to 15000 ms until the grid is shown.
        LivePlayTest.runUntil(grid::isShown, 15000);
        assertTrue(grid.isShown() && page.findViewById(R.id.motion_area_setting_save_btn).isShown());
        return page;
    }

    private static byte[][] areas(PreviewSettingActivity page) {
        // Reads the fragment held in preview_setting_fragment; the cast fails if the page shows
        // any other fragment there.
        return ((MotionAreaSettingFragment) page.getSupportFragmentManager().findFragmentById(R.id.preview_setting_fragment)).getRegionData();
    }

    /**
     * Every cell of the 18 by 22 grid holds the same byte, so grid((byte) 1) is 396 ones.
     */
    private static byte[][] grid(byte cell) {
        byte[][] rows = new byte[18][22];
        for (byte[] row : rows) {
            Arrays.fill(row, cell);
        }
        return rows;
    }

    @Test
    public void theGridShowsOverThePictureAndASavedAreaReadsBack() throws Exception {
        PreviewSettingActivity page = openArea();
        // A fresh page reports the all-zero grid.
        assertArrayEquals(grid((byte) 0), areas(page));
        // Reverse flips each cell, so the all-zero grid becomes the all-one grid expected after
        // reopening.
        page.findViewById(R.id.motion_area_setting_reverse_btn).performClick();
        page.findViewById(R.id.motion_area_setting_save_btn).performClick();
        // Saving finishes the page, so the wait is on isFinishing rather than on a view.
        LivePlayTest.runUntil(page::isFinishing, 15000);
        assertTrue(page.isFinishing());
        // A second page reads the region from the server, so the all-one grid shows that the save
        // reached it.
        assertArrayEquals(grid((byte) 1), areas(openArea()));
    }

    /**
     * The linked video page (a sensor's linkage to the living room camera, which turns, PT): its
     * picture plays above the rudder, which it enables, and a finger on the rudder's right turns the camera.
     */
    @Test
    public void theLinkedVideoPlaysAndItsRudderTurnsTheCamera() throws Exception {
        // The page returns only once channel 0 plays, so the play state is checked at once.
        PreviewSettingActivity page = openLinkedVideo();
        LCVideoView video = page.findViewById(R.id.video_view);
        assertEquals(PlayState.PLAYING, video.getPlayState(0));
        assertTrue(video.getHeight() > 0);
        Rudder rudder = page.findViewById(R.id.rudder);
        assertTrue(rudder.isEnabled());
        // Puts the touch right of centre by 30% of the smaller side; for a 400 by 300 rudder, x =
        // 200 + 90 = 290 and y = 150.
        float x = rudder.getWidth() / 2f + Math.min(rudder.getWidth(), rudder.getHeight()) * 0.3f;
        float y = rudder.getHeight() / 2f;
        // A down at 0 ms and an up at 50 ms at the same point make one short press.
        rudder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rudder.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waits until the server has a PtzMove action recorded for CAM0001.
        LivePlayTest.runUntil(() -> cloud.actionsSentTo("CAM0001").contains("things.ptz.PtzMove"), 15000);
        assertTrue(cloud.actionsSentTo("CAM0001").contains("things.ptz.PtzMove"));
    }

    /**
     * The linked video's password, asked from its lock: the password typed, the picture plays again
     * and the password dialog closes.
     */
    @Test
    public void theLinkedVideosPasswordDialogClosesWhenThePicturePlays() throws Exception {
        PreviewSettingActivity page = openLinkedVideo();
        LCVideoView video = page.findViewById(R.id.video_view);
        // Stops channel 0 first, so that its playing again can only come from the password step.
        video.stopAt(0);
        ((LinkageVideoFragment) page.getSupportFragmentManager().findFragmentById(R.id.preview_setting_fragment)).onLockClick(0);
        // The lock click brings up the password dialog; the dialog's views are read only once it
        // shows.
        LivePlayTest.runUntil(() -> PlayUtils.isEncryptInputDialogShowing(page), 15000);
        View dialog = PlayUtils.findEncryptInputDialog(page).getView();
        ((EditText) dialog.findViewById(R.id.et_input_psw)).setText("admin123");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Waits for play first, then gives the dialog up to 3000 ms more to close.
        LivePlayTest.runUntil(() -> video.getPlayState(0) == PlayState.PLAYING, 15000);
        LivePlayTest.runUntil(() -> !PlayUtils.isEncryptInputDialogShowing(page), 3000);
        assertFalse(PlayUtils.isEncryptInputDialogShowing(page));
    }

    /** The linked video page, once its picture plays. */
    private static PreviewSettingActivity openLinkedVideo() throws InterruptedException {
        // The linkage info, the ap parent and ap ids and the IS_LINKAGE_VIDEO_SETTINT flag open
        // the linked video rather than the area grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewSettingActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0").putExtra("linkage_info", new LinkageInfo())
                .putExtra("ap_parent_id", "GW0001").putExtra("ap_id", "3").putExtra("IS_LINKAGE_VIDEO_SETTINT", true);
        PreviewSettingActivity page = Robolectric.buildActivity(PreviewSettingActivity.class, intent).setup().visible().get();
        LCVideoView video = page.findViewById(R.id.video_view);
        // Callers depend on channel 0 already playing when this returns.
        LivePlayTest.runUntil(() -> video.getPlayState(0) == PlayState.PLAYING, 15000);
        return page;
    }
}
