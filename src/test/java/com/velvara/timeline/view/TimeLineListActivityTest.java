/*
 * Opens the timeline page through its ARouter route and checks the cloud records it lists. The
 * first test uses the cloud.json fixture as it is. The second writes a copy with twenty extra
 * records to a temp file, which pushes the total past one page of 20, and checks that pulling up
 * appends the second page. Records load asynchronously, so the grid's adapter is polled with
 * UserCloud.settleUntil for up to 5 seconds.
 */
package com.velvara.timeline.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.alarmrecord.ui.PullToRefreshStickyListHeadersGridView;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;
import com.velvara.timeline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeLineListActivityTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        // cloud stays null if a test fails before starting it.
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * The timeline opened by its route lists the cloud records of the account's cameras, with the
     * channel's name and the record's day.
     */
    @Test
    public void listsTheAccountsCloudRecords() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");

        // Under Robolectric, navigation() only records the started activity, so the test takes
        // that intent and builds the activity from it.
        ARouter.getInstance().build("/TimeLineModule/activity/TimeLineListActivity").navigation();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TimeLineListActivity<?> activity = Robolectric.buildActivity(TimeLineListActivity.class, routed).setup().get();
        PullToRefreshStickyListHeadersGridView pull = activity.findViewById(R.id.lv_pull_to_refresh);
        // The records go into the grid inside the pull-to-refresh wrapper.
        GridView grid = (GridView) pull.getRefreshableView();
        UserCloud.settleUntil(() -> grid.getAdapter().getCount() > 0, 5000);

        ListAdapter adapter = grid.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(11, ((RecordInfo) adapter.getItem(0)).getId());
        View row = adapter.getView(0, null, grid);
        assertEquals("Living room", ((TextView) row.findViewById(R.id.tv_title_name)).getText().toString());
        // The record's day shows as today's date in yyyy-MM-dd, which matches the "today" begin
        // times used in the fixture.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), ((TextView) row.findViewById(R.id.tv_title_time)).getText().toString());
        // The placeholder for an empty list stays hidden once records are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_null).getVisibility());
    }

    /**
     * With more than a page (20) of records, pulling up loads the next page below the first one.
     */
    @Test
    public void pullingUpAddsTheNextPageBelowTheFirst() throws Exception {
        // Reads the default fixture so that its first record can be copied.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray records = data.getAsJsonArray("records");
        // Twenty copies plus the original record make 21 records, one more than a page.
        for (int i = 0; i < 20; i++) {
            JsonObject r = records.get(0).getAsJsonObject().deepCopy();
            // Ids 100 to 119 and begin times 01:00 to 01:19 keep the copies distinct and in order.
            r.addProperty("recordId", 100 + i);
            r.addProperty("localBeginTime", String.format("today 01:%02d:00", i));
            records.add(r);
        }
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The cloud serves the modified copy instead of the default fixture.
        cloud = UserCloud.start(file);
        UserCloud.signIn("alice", "alice123");

        ARouter.getInstance().build("/TimeLineModule/activity/TimeLineListActivity").navigation();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TimeLineListActivity<?> activity = Robolectric.buildActivity(TimeLineListActivity.class, routed).setup().get();
        GridView grid = (GridView) ((PullToRefreshStickyListHeadersGridView) activity.findViewById(R.id.lv_pull_to_refresh)).getRefreshableView();
        UserCloud.settleUntil(() -> grid.getAdapter().getCount() == 20, 5000);
        // Called directly with null, as the pull gesture's listener would call it.
        activity.onPullUpToRefresh(null);
        // The wait is for any change from 20 rather than a target count, so the assertion below
        // reports whatever count actually arrived.
        UserCloud.settleUntil(() -> grid.getAdapter().getCount() != 20, 5000);

        assertEquals(21, grid.getAdapter().getCount());
        // Item 0 is id 119, the copy with the latest begin time (01:19) and the highest id. The
        // original record 11 is left over for the second page, at position 20.
        assertEquals(119, ((RecordInfo) grid.getAdapter().getItem(0)).getId());
        assertEquals(11, ((RecordInfo) grid.getAdapter().getItem(20)).getId());
    }
}
