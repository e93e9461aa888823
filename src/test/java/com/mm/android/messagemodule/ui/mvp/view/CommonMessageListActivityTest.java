/*
 * Opens the message list through its ARouter path with a message type. Each test checks the intent
 * the route starts and the list the started screen builds from the stub cloud. route navigates
 * from a bare activity and returns the started intent; open builds the list screen from it and
 * waits for its adapter to fill. Signed in, the system and personal types list the cloud's
 * messages, and the first row after the headers carries the expected title. Signed out, the
 * personal type gets a flag that shows a sign-in button, and signing in from that page replaces it
 * with the list.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message list opened as the message center opens it: its route with the message type, which
 * the route's interceptor turns into the list's flag; the list shows the cloud's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMessageListActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Only the cloud is started here; each test signs in itself, so the signed-out tests run
        // with no session.
        cloud = UserCloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Navigates as MessageCenterFragment does and returns the intent the route started. */
    private static Intent route(String messageType) throws Exception {
        // A bare Activity is enough to navigate from; a request code is passed, so the route
        // starts the list screen for a result.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                .withString(MessageConstant.KEY_MESSAGE_TYPE, messageType).navigation(from, 10088);
        // The intent read back is the one left after the route's interceptor ran, so it carries
        // the flag the message type became rather than the type string.
        return UserCloud.startedActivity();
    }

    private static CommonMessageListActivity open(Intent intent) throws Exception {
        // setup runs create, start and resume, but the rows come later from the cloud, so the wait
        // polls until an adapter exists with a count above zero, with 10000 as its limit.
        CommonMessageListActivity activity = Robolectric.buildActivity(CommonMessageListActivity.class, intent).setup().get();
        UserCloud.settleUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() > 0, 10000);
        return activity;
    }

    /**
     * PullToRefreshListView wraps the real ListView, and getRefreshableView returns that inner
     * list, which holds the adapter and the header views.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.refresh_layout)).getRefreshableView();
    }

    @Test
    public void systemMessagesListTheClouds() throws Exception {
        UserCloud.signIn("alice", "alice123");
        Intent intent = route("SystemMessage");
        // The route resolved to this class, and the SystemMessage type has become the boolean
        // extra system_message.
        assertEquals(CommonMessageListActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("system_message", false));

        CommonMessageListActivity activity = open(intent);
        ListView list = list(activity);
        // Adapter positions include the header views, so getHeaderViewsCount() is the first data
        // row: with one header it is position 1.
        TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.system_msg_title_tv);
        assertEquals("Welcome", title.getText().toString());
    }

    @Test
    public void personalMessagesListTheUsersOwn() throws Exception {
        UserCloud.signIn("alice", "alice123");
        Intent intent = route("UserPushMessage");
        assertTrue(intent.getBooleanExtra("personal_message", false));

        CommonMessageListActivity activity = open(intent);
        ListView list = list(activity);
        TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.system_msg_title_tv);
        assertEquals("Bob is your friend", title.getText().toString());
    }

    @Test
    public void signedOutPersonalMessagesAskToSignIn() throws Exception {
        // With no signIn, the route sets personal_no_login_message instead of personal_message.
        Intent intent = route("UserPushMessage");
        assertTrue(intent.getBooleanExtra("personal_no_login_message", false));

        CommonMessageListActivity activity = Robolectric.buildActivity(CommonMessageListActivity.class, intent).setup().get();
        // The button is checked straight after setup, with no wait for the cloud.
        assertTrue(activity.findViewById(R.id.tv_login_button).isShown());
    }

    /** Signed in from the signed-out page, the user's list takes the page's place: its sign-in button is gone. */
    @Test
    public void signingInFromThePageReplacesItWithTheList() throws Exception {
        CommonMessageListActivity activity = Robolectric.buildActivity(CommonMessageListActivity.class, route("UserPushMessage")).setup().get();
        activity.findViewById(R.id.tv_login_button).performClick();
        // The sign-in button starts the login screen for a result; its intent is kept so the
        // result can be handed back to the list screen below.
        Intent asked = UserCloud.startedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, asked).setup().get();
        ((EditText) login.findViewById(com.mm.android.usermodule.R.id.login_username)).setText("alice");
        ((EditText) login.findViewById(com.mm.android.usermodule.R.id.login_password)).setText("alice123");
        login.findViewById(com.mm.android.usermodule.R.id.login_login).performClick();
        // The login screen finishes itself once the sign-in has answered, so the wait polls
        // isFinishing, with a 10000 limit.
        UserCloud.settleUntil(login::isFinishing, 10000);
        // Robolectric does not deliver a finished activity's result to its caller, so the login's
        // result code and intent are passed to the list screen here, reaching its
        // onActivityResult.
        shadowOf(activity).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        UserCloud.settleUntil(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() > 0, 10000);

        ListView list = list(activity);
        TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.system_msg_title_tv);
        assertEquals("Bob is your friend", title.getText().toString());
        // A null here means the sign-in page's views are gone from the hierarchy, not merely
        // hidden.
        assertNull(activity.findViewById(R.id.tv_login_button));
    }
}
