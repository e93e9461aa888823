/*
 * Uses the push config provider from ProviderFactory, with the cloud started and signed in around
 * each test, and checks round trips through it. Every call goes through await, which passes a
 * main-looper Handler to the request and returns the first Message that handler gets. The test
 * writes the config, reads it back, sends a token, and reads again, in that order, expecting what
 * to be 1 on every answer.
 */
package com.mm.android.messagemodule.push;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessagePushConfig;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The push settings, through the provider the app looks up by its route: what the app sends is
 * what the cloud gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConfigProviderTest {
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

    private static Message await(java.util.function.Consumer<Handler> request) throws Exception {
        List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original once
                // handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        };
        request.accept(handler);
        // Waits for the first answer, because answers.get(0) would throw on an empty list.
        UserCloud.settleUntil(() -> !answers.isEmpty(), 10000);
        return answers.get(0);
    }

    @Test
    public void theConfigSentIsTheConfigRead() throws Exception {
        MessagePushConfig provider = ProviderFactory.getPushConfigProvider();
        // The concrete class is used for updatePushConfig, and the other calls go through the
        // MessagePushConfig interface.
        PushConfigProvider push = (PushConfigProvider) provider;

        assertEquals(1, await(push::updatePushConfig).what);
        Message read = await(provider::requestPushConfig);
        assertEquals(1, read.what);
        UniPushConfigInfo config = (UniPushConfigInfo) read.obj;
        assertEquals("yyyy-MM-dd HH:mm:ss", config.getTimeFormat());
        // The timezone is compared as the string form of the offset that DateUtils reports for the
        // device.
        assertEquals(String.valueOf(DateUtils.getTimeZoneOffset()), config.getTimezoneOffset());

        // the token request also turns pushing on, with its status
        assertEquals(1, await(h -> provider.requestPushToken(1, "token-1", h)).what);
        // The second read checks the status, which the first read left unchecked, and now expects
        // 1 after the token request.
        assertEquals(1, ((UniPushConfigInfo) await(provider::requestPushConfig).obj).getStatus());
    }
}
