/*
 * Checks CommonWebActivity under Robolectric. A route must open it on its url, and the page inside
 * must hear of resume and get answers from native bridge handlers. Back after a recreate must go
 * back in the page, and applying the current sign-in must answer the page without starting a login
 * screen. The WebView is found as the first child of the bridge view inside the R.id.webView
 * frame, the path both the first test and page follow.
 */
package com.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.util.FileUtils;
import com.android.businesslogic.R;
import com.mm.android.mobilecommon.jsbridge.BridgeDispatcher;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void routeOpensThePageOfItsUrlAndTheBridgeAnswersTheAppVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity").withString("url", "localhost/help.html").navigation(app);
        // UserCloud.startedActivity returns the intent the navigation started, which is then used
        // to build the activity.
        Intent intent = UserCloud.startedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        // Only created and started here; resume comes later, after the first loaded url is
        // checked.
        ActivityController<CommonWebActivity> controller = Robolectric.buildActivity(CommonWebActivity.class, intent).create().start();
        CommonWebActivity activity = controller.get();

        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.webView);
        ViewGroup bridgeView = (ViewGroup) frame.getChildAt(0);
        android.webkit.WebView page = (android.webkit.WebView) bridgeView.getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        // the url extra gets its http prefix
        assertEquals("http://localhost/help.html", shadow.getLastLoadedUrl());
        // on resume the page is told so
        controller.resume();
        // Runs the tasks posted to the main looper, which is where the call into the page is sent
        // from.
        shadowOf(Looper.getMainLooper()).idle();
        // The native call carries callback id native_1, with the status JSON escaped once as a
        // string argument.
        assertEquals("javascript:WebViewJavascriptBridge._call(\"noticeWebviewStatus\",\"{\\\"status\\\":\\\"onResume\\\"}\",\"native_1\")",
                shadow.getLastLoadedUrl());

        // the page calls the native getAppVersion handler and gets the app's version back
        BridgeDispatcher bridge = (BridgeDispatcher) shadow.getJavascriptInterface(BridgeDispatcher.INTERFACE_NAME);
        // Plays the page's side: an empty payload and callback id js_1, which the answer must
        // echo.
        bridge.send("getAppVersion", "", "js_1");
        shadowOf(Looper.getMainLooper()).idle();
        // The whole url is the assertion message, so a failure shows what was loaded.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("WebViewJavascriptBridge._response(\"js_1\",\"" + FileUtils.getDataManager().getAppVersion() + "\")"));
    }

    /**
     * Walks the same frame, bridge view and WebView path the first test walks inline.
     */
    private static android.webkit.WebView page(CommonWebActivity activity) {
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.webView);
        return (android.webkit.WebView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
    }

    /** Made again (as on a turn of the phone), the screen's Back still goes back in the page. */
    @Test
    public void backAfterTheScreenIsMadeAgainGoesBackInThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("url", "localhost/help.html");
        // setup runs the activity through create, start and resume, and recreate then builds it
        // anew.
        ActivityController<CommonWebActivity> controller = Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
        controller.recreate();
        CommonWebActivity activity = controller.get();
        ShadowWebView shadow = shadowOf(page(activity));
        // Tells the shadow the page has history, so Back should go back in it rather than close
        // the screen.
        shadow.setCanGoBack(true);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(1, shadow.getGoBackInvocations());
        // Not finishing shows the key went to the page and not to closing the activity.
        assertFalse(activity.isFinishing());
    }

    /** A page that applies the sign-in of the signed-in account gets the result; no login screen opens. */
    @Test
    public void applyingTheSignInOfTheSignedInAccountOpensNoLoginScreen() throws Exception {
        CloudServer cloud = UserCloud.start();
        try {
            UserCloud.signIn("alice", "alice123");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("url", "localhost/help.html");
            CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
            ShadowWebView shadow = shadowOf(page(activity));

            ((BridgeDispatcher) shadow.getJavascriptInterface(BridgeDispatcher.INTERFACE_NAME)).send("applySignIn", "", "js_1");
            // Lets the sign-in work reach the stub, and its reply come back, before the page's url
            // is read.
            UserCloud.settle();

            assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("noticeSignInResult"));
            // peekNextStartedActivity is null when nothing was started, so no login screen opened.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        } finally {
            // Placed in finally, so a failed assertion still stops the stub.
            cloud.stop();
        }
    }
}
