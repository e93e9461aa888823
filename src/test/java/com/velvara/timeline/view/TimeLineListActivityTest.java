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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeLineListActivityTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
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

        ARouter.getInstance().build("/TimeLineModule/activity/TimeLineListActivity").navigation();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TimeLineListActivity<?> activity = Robolectric.buildActivity(TimeLineListActivity.class, routed).setup().get();
        PullToRefreshStickyListHeadersGridView pull = activity.findViewById(R.id.lv_pull_to_refresh);
        GridView grid = (GridView) pull.getRefreshableView();
        UserCloud.settleUntil(() -> grid.getAdapter().getCount() > 0, 5000);

        ListAdapter adapter = grid.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(11, ((RecordInfo) adapter.getItem(0)).getId());
        View row = adapter.getView(0, null, grid);
        assertEquals("Living room", ((TextView) row.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), ((TextView) row.findViewById(R.id.tv_title_time)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_null).getVisibility());
    }
}
