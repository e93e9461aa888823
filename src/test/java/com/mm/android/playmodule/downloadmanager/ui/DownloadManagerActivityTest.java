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
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The download list as "my files" opens it (a plain intent): it lists the tasks of the download
 * store, and tapping a finished row removes the task from the store and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @Test
    public void listsTheStoredTasksAndRemovesAFinishedOne() throws Exception {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException e) {
            // the push module's answer goes to the message module, which is not in this build
        }
        DownloadTask task = new DownloadTask("Front door 08:00", "front.mp4", 0, "/sdcard/front.mp4", 7L,
                "http://127.0.0.1/front", "/sdcard", 100L, 100L, 1f, "2024-05-01 08:00", 1, "video/mp4",
                0L, "", "", "", -1);
        ProviderFactory.getDownloadDbProvider().addItem(task);

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_layout)).getRefreshableView();
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 1080, 1920);
        }
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("Front door 08:00", ((TextView) row.findViewById(R.id.tv_downloadmanager_record_name)).getText().toString());
        assertEquals(activity.getString(R.string.common_open),
                ((Button) row.findViewById(R.id.btn_download_manager_listitem)).getText().toString());

        ((ViewGroup) row.findViewById(R.id.swipe)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ProviderFactory.getDownloadDbProvider().queryAllTasks().isEmpty());
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
