package com.mm.android.lc.recommend.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The live broadcast list: its row shows the broadcast the cloud lists, with its play count.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = UserCloud.start(new File("src/test/resources/devicemanager.json"));
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void showsTheBroadcast() throws Exception {
        LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        UserCloud.settle();
        RecyclerView list = activity.findViewById(R.id.mobile_common_refreshable_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Harbour at dusk", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("1200", ((TextView) list.getChildAt(0).findViewById(R.id.num_tv)).getText().toString());
    }
}
