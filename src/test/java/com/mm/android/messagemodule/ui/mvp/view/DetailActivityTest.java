/*
 * Opens the system message detail screen with an intent holding only a message id, then checks
 * that the title and body it shows are the stub cloud's for that id. Before each test a cloud is
 * started and alice signed in, and the cloud is stopped after it.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A system message opened from its list: the detail screen fetches the message from the cloud and
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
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

    @Test
    public void aSystemMessageShowsTheCloudsContent() throws Exception {
        // the list row holds only what the list page carried
        UniSystemMessageInfo row = new UniSystemMessageInfo();
        // Only the id is set, so the title and content checked below can only come from the
        // cloud's answer, not from the intent.
        row.setId(1);
        Intent intent = new Intent().putExtra("system_message_detail", true)
                .putExtra(SystemMessageContentFragment.systemMessageInfoKey, row);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The content view's appearance signals that the fetched message was laid out; 10000 is
        // the limit passed to the wait.
        UserCloud.settleUntil(() -> activity.findViewById(R.id.tv_content) != null, 10000);

        assertEquals("Welcome", ((TextView) activity.findViewById(R.id.tv_content_title)).getText().toString());
        assertEquals("Welcome to the home camera service.", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }
}
