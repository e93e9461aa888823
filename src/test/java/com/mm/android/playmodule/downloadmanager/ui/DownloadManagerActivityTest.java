/*
 * Fills the download store through ProviderFactory with one DownloadTask, opens
 * DownloadManagerActivity and waits until its list lays out a row past the headers. The tests then
 * delete that row through the swipe's first child, press its open button and read the started
 * intent, post a rename event and save a second task, or read a stored task's path back. Each open
 * clears the store first, so tasks from earlier tests do not show.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The download list as "my files" opens it (a plain intent): it lists the tasks of the download
 * store; tapping a finished row removes the task from the store and the list, and its open button
 * plays the file on the play screen (by the play module's route).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @Before
    public void startApp() {
        // Runs the main looper's pending tasks before each test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup open(String name, String path) throws Exception {
        DownloadTask task = new DownloadTask(name, "front.mp4", 0, path, 7L,
                "http://127.0.0.1/front", "/sdcard", 100L, 100L, 1f, "2024-05-01 08:00", 1, "video/mp4",
                0L, "", "", "", -1);
        // Clearing before adding leaves exactly one task, so the first row past the headers is
        // this task.
        ProviderFactory.getDownloadDbProvider().clearItems();
        ProviderFactory.getDownloadDbProvider().addItem(task);
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_layout)).getRefreshableView();
        // A ListView makes child rows only during layout, so each poll lays it out at 1080 by 1920
        // until a row exists beyond the headers.
        UserCloud.settleUntil(() -> {
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > list.getHeaderViewsCount();
        }, 3000);
        // Returns the first row after the header views, the one showing the single stored task.
        return (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
    }

    @Test
    public void listsTheStoredTasksAndRemovesAFinishedOne() throws Exception {
        ViewGroup row = open("Front door 08:00", "/sdcard/front.mp4");
        ListView list = (ListView) row.getParent();
        assertEquals("Front door 08:00", ((TextView) row.findViewById(R.id.tv_downloadmanager_record_name)).getText().toString());
        assertEquals(row.getContext().getString(R.string.common_open),
                ((Button) row.findViewById(R.id.btn_download_manager_listitem)).getText().toString());

        ((ViewGroup) row.findViewById(R.id.swipe)).getChildAt(0).performClick();
        // Lets the removal posted to the main looper run before the store and the adapter are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ProviderFactory.getDownloadDbProvider().queryAllTasks().isEmpty());
        // Counts only task rows; for example, an adapter count of 2 with one header and one footer
        // gives 0.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void theOpenButtonPlaysTheDownloadedFile() throws Exception {
        // The first generated name is written to, so the file exists when the row is opened.
        String path = RecordFileNames.generateFileNames("CAM0001", "0", "C")[0];
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write("LCREC 20\n".getBytes("US-ASCII"));
        }
        ViewGroup row = open("Living room 09:30", path);

        row.findViewById(R.id.btn_download_manager_listitem).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the intent that the open button started.
        Intent next = UserCloud.startedActivity();
        assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false));
        assertEquals(path, next.getStringExtra("file_path"));
    }

    /**
     * After a file is renamed (the player's rename event reloads the list), a record queued for
     * download afterwards is still listed.
     */
    @Test
    public void aTaskQueuedAfterARenameIsListed() throws Exception {
        ViewGroup row = open("Front door 08:00", "/sdcard/front.mp4");
        ListView list = (ListView) row.getParent();
        // The rename success event makes the list reload; settle lets that reload finish before
        // the next save.
        EventBus.getDefault().post(new Event(R.id.mobile_common_rename_file_success));
        UserCloud.settle();

        // Saved after the reload, so the list must still take in store changes made after a
        // rename.
        ProviderFactory.getDownloadDbProvider().saveItems(Collections.singletonList(new DownloadTask("Garage 09:00",
                "garage.mp4", 0, "/sdcard/garage.mp4", 8L, "http://127.0.0.1/garage", "/sdcard", 100L, 0L, 0f,
                "2024-05-01 09:00", 2, "video/mp4", 0L, "", "", "", -1)));
        UserCloud.settle();

        // Both the first task and the new one must be listed, giving 2 rows besides headers and
        // footers.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** A stored task whose path has no user folder (no LorreNo segment) reads back with its path. */
    @Test
    public void aTaskOutsideTheUsersFolderKeepsItsPath() {
        // Clearing leaves only this task, so get(0) below reads it back.
        ProviderFactory.getDownloadDbProvider().clearItems();
        ProviderFactory.getDownloadDbProvider().addItem(new DownloadTask("Front door 08:00", "front.mp4", 0, "/sdcard/front.mp4", 7L,
                "http://127.0.0.1/front", "/sdcard", 100L, 100L, 1f, "2024-05-01 08:00", 1, "video/mp4",
                0L, "", "", "", -1));

        assertEquals("/sdcard/front.mp4", ProviderFactory.getDownloadDbProvider().queryAllTasks().get(0).getFilePath());
    }
}
