/*
 * Opens the push detail screen with an intent flagged personal_message_push and a message holding
 * only id 1, then checks that the title and body it shows are the stub cloud's for that message.
 * Before each test a cloud is started and alice signed in, and the cloud is stopped after it.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A personal message opened from its push, which carries only the message's id: the screen
 * fetches the message from the cloud and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDetailActivityTest {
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
    public void aPersonalPushShowsTheCloudsMessage() throws Exception {
        UniUserPushMessageInfo pushed = new UniUserPushMessageInfo();
        // Only the id is set, as in a push, so the text checked below shows that the screen
        // fetched the message itself.
        pushed.setId(1);
        Intent intent = new Intent().putExtra("personal_message_push", true)
                .putExtra(PersonalMessageContentFragment.messageInfoKey, pushed);
        PushDetailActivity activity = Robolectric.buildActivity(PushDetailActivity.class, intent).setup().get();
        // The content view's appearance signals that the fetched message was laid out; 10000 is
        // the limit passed to the wait.
        UserCloud.settleUntil(() -> activity.findViewById(R.id.tv_content) != null, 10000);

        assertEquals("Bob is your friend", ((TextView) activity.findViewById(R.id.tv_content_title)).getText().toString());
        assertEquals("Bob accepted your request.", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
    }
}
