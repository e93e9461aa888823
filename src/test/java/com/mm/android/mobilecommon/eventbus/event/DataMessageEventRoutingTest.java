/*
 * Checks that events posted under one class reach subscribers that test for a different class.
 * This only works through the inheritance that EventBus follows when it delivers events. A
 * separate bus from builder() keeps subscribers on the default bus out of the test. Screens
 * subscribes to BaseEvent and sorts each event into the lists of the screens whose instanceof
 * checks it passes. A ChannelBeanEvent must also reach the separate ShareStateEvent subscription.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.eventbus.event.common.LogoutEvent;
import com.mm.android.mobilecommon.eventbus.event.common.UserLogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataMessageEventRoutingTest {

    public static class Screens {
        /**
         * Each list holds the codes that one screen would see, according to the class that screen
         * checks.
         */
        final List<String> mainScreen = new ArrayList<>();
        final List<String> messageCenter = new ArrayList<>();
        final List<String> deviceInfo = new ArrayList<>();
        Bundle deviceInfoBundle;
        /**
         * Counts the deliveries that pass as UserLogoutEvent; one logout must give exactly 1.
         */
        int signedOut;
        ChannelRequest.ChannelBean shareChanged;

        @Subscribe
        public void onMessageEvent(BaseEvent event) {
            if (event instanceof com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent) {
                mainScreen.add(event.getCode());
            }
            if (event instanceof CommonEvent.DataMessageEvent) {
                messageCenter.add(event.getCode());
            }
            if (event instanceof com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent) {
                deviceInfo.add(event.getCode());
                // Only the bundle from MODIFY_DEVICE_INFO is kept, so the test can check that the
                // same bundle object came through.
                if ("MODIFY_DEVICE_INFO".equals(event.getCode())) {
                    deviceInfoBundle = ((com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent) event).getBundle();
                }
            }
            if (event instanceof UserLogoutEvent) {
                signedOut++;
            }
        }

        @Subscribe
        public void onShareState(ShareStateEvent event) {
            shareChanged = event.channel;
        }
    }

    @Test
    public void eventsPostedUnderOneNameReachTheScreensThatCheckAnother() {
        // builder() keeps event inheritance on, so a subscriber to a supertype gets every
        // subclass.
        EventBus bus = EventBus.builder().build();
        Screens screens = new Screens();
        bus.register(screens);

        Bundle bundle = new Bundle();
        // Posted as the base class, yet it is expected in both the deviceInfo and the mainScreen
        // lists.
        bus.post(new com.mm.android.mobilecommon.eventbus.event.base.DataMessageEvent("MODIFY_DEVICE_INFO", bundle));
        bus.post(new com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent("event_message_unread_change"));
        bus.post(new com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent("event_message_clear_cache"));
        // LogoutEvent with an empty string must count as a UserLogoutEvent.
        bus.post(new LogoutEvent(""));
        ChannelRequest.ChannelBean channel = new ChannelRequest.ChannelBean();
        bus.post(new ChannelBeanEvent(channel));

        assertTrue(screens.deviceInfo.contains("MODIFY_DEVICE_INFO"));
        // Bundle has no equals of its own, so this is an identity check on the object that was
        // posted.
        assertEquals(bundle, screens.deviceInfoBundle);
        assertTrue(screens.mainScreen.contains("MODIFY_DEVICE_INFO"));
        assertTrue(screens.mainScreen.contains("event_message_unread_change"));
        assertTrue(screens.messageCenter.contains("event_message_clear_cache"));
        assertTrue(screens.messageCenter.contains("event_message_unread_change"));
        assertEquals(1, screens.signedOut);
        assertEquals(channel, screens.shareChanged);
    }
}
