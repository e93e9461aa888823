/*
 * Starts CommonWebViewActivity from its createIntent factory under Robolectric and follows one
 * instance through its lifecycle. It must put itself on top of the process-wide ActivityStack and
 * show the given title. It must load the given URL, show and hide its progress dialog, and finish
 * when the title's left icon is tapped. After destroy it must report itself destroyed and no
 * longer be on top of the stack.
 */
package com.mm.android.mobilecommon.webview;

import android.content.Intent;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.ActivityStack;
import com.mm.android.mobilecommon.jsbridge.BridgeWebView;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    @Test
    public void opensThePageUnderItsTitleAndTheBackIconCloses() {
        Intent intent = CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "Help", "http://localhost/help.html");
        // setup() drives create, start and resume, so stack registration, the title text and the
        // URL load must all happen within those callbacks.
        ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        CommonWebViewActivity activity = controller.get();
        assertSame(activity, ActivityStack.getInstance().getTopActivity());

        CommonTitle title = (CommonTitle) activity.findViewById(R.id.common_webview_title);
        assertEquals("Help", ((TextView) title.findViewById(R.id.mobile_common_title_center)).getText().toString());
        BridgeWebView webView = (BridgeWebView) activity.findViewById(R.id.common_webview);
        // The shadow records the last URL handed to the web view without fetching it, so nothing
        // needs to answer at the localhost address.
        assertEquals("http://localhost/help.html", shadowOf(webView).getLastLoadedUrl());

        activity.showProgressDialog();
        assertTrue(activity.isProgressDialogShowing());
        activity.dissmissProgressDialog();
        assertFalse(activity.isProgressDialogShowing());

        // the back icon is item 0; with no page history it finishes the screen
        title.findViewById(R.id.mobile_common_title_left).performClick();
        assertTrue(activity.isFinishing());
        // destroy() runs onDestroy, which must both set the state isActivityDestory reads and take
        // the activity off the top of the stack.
        controller.destroy();
        assertTrue(activity.isActivityDestory());
        // the stack is process-wide: an earlier test's screens may still be on it
        assertNotSame(activity, ActivityStack.getInstance().getTopActivity());
    }
}
