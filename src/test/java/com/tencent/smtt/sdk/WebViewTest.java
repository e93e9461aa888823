package com.tencent.smtt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void loadsThroughAndroidWebViewAndCallsTheX5Client() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WebView webView = new WebView(activity);
        final List<String> events = new ArrayList<>();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                assertSame(webView, view);
                events.add("override " + url);
                return url.startsWith("weixin:");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                events.add("finished " + url);
            }
        });
        webView.loadUrl("https://example.com/page");

        android.webkit.WebView inner = (android.webkit.WebView) webView.getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(inner).getLastLoadedUrl());
        assertTrue(inner.getSettings().getJavaScriptEnabled());

        android.webkit.WebViewClient client = shadowOf(inner).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(inner, "weixin://wap/pay?x=1"));
        client.onPageFinished(inner, "https://example.com/page");
        assertEquals("[override weixin://wap/pay?x=1, finished https://example.com/page]", events.toString());
    }
}
