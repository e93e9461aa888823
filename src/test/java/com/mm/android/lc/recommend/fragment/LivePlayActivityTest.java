/*
 * Builds the live broadcast list with a signed-in cloud around each test, waits for the list to
 * load, and checks its single row's title and play count. Clicking the row's living_layout starts
 * an activity. Its intent, read back through UserCloud.startedActivity, builds the media play
 * page. The test then waits until that page's summary shows a count one higher than the row
 * showed.
 */
package com.mm.android.lc.recommend.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.fragment.MediaPlayActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live broadcast list: its row shows the broadcast the cloud lists, with its play count, and
 * opens the broadcast's page, which counts its play on that count.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void showsTheBroadcastAndItsPageCountsThePlay() throws Exception {
        LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        UserCloud.settle();
        RecyclerView list = activity.findViewById(R.id.mobile_common_refreshable_recycler);
        // Exactly one item is expected, so getChildAt(0) in the next lines is the listed
        // broadcast.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Harbour at dusk", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The row shows 1234, and the page must later show 1235, so opening the broadcast is
        // expected to add one play.
        assertEquals("1234", ((TextView) list.getChildAt(0).findViewById(R.id.num_tv)).getText().toString());

        list.getChildAt(0).findViewById(R.id.living_layout).performClick();
        // The page is built from the intent the click started, so it gets the extras that the row
        // put there.
        MediaPlayActivity page = Robolectric.buildActivity(MediaPlayActivity.class, UserCloud.startedActivity()).setup().get();
        // the summary is drawn once the broadcast's detail has come
        UserCloud.settleUntil(() -> page.findViewById(R.id.tv_summary_play_times) != null
                && "1235".equals(((TextView) page.findViewById(R.id.tv_summary_play_times)).getText().toString()), 10000);
        assertEquals("1235", ((TextView) page.findViewById(R.id.tv_summary_play_times)).getText().toString());
    }
}
