/*
 * Exercises the message provider that ProviderFactory returns, clearing its cache at the start of
 * each test. One test registers an EventBus subscriber, turns notifications off, and hands in an
 * alarm. It expects no event until processPendingMessages is called, then parses the event's
 * string data back to the alarm's device and channel. The other two tests seed latest-channel
 * entries through updateLatestChannelMessages. They then check the unread count after a mark, and
 * the list that loadLatestChannelMessages returns after deleting by channel or by device.
 */
package com.mm.android.messagemodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.android.messagemodule.utils.AlarmMessageParser;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo.MsgType;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;
import com.mm.android.usermodule.UserCloud;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.observers.TestSubscriber;

/**
 * The message provider the app looks up by its route: a pushed alarm is announced to the message
 * screens, held back until the sign-in prompts are through; a channel's unread count
 * rises until the channel is opened; a removed device's channels go.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProvider2Test {

    @Before
    public void setUp() throws Exception {
        // The cloud is started and stopped straight away without a sign-in, so no server is
        // running while these tests run.
        UserCloud.start().stop();
    }

    public static class Heard {
        final List<DataMessageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(DataMessageEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aPushedAlarmIsAnnouncedOnceTheSignInIsThrough() throws Exception {
        MessageControl messages = ProviderFactory.getMessageProvider();
        messages.clearMessageCache();
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        UniAlarmMessageInfo alarm = new UniAlarmMessageInfo();
        alarm.setDeviceId("CAM0001");
        alarm.setChildId("0");
        alarm.setAlarmMessageType("videoMotion");
        alarm.mMsgType = MsgType.GeneralAlarmMessage;

        // Notifications are turned off before the alarm is handled, and the empty-list assertion
        // then requires the event to be held back, not merely left unshown.
        messages.setNotificationEnabled(false);
        messages.handleMessage(alarm, true);
        assertTrue(heard.events.isEmpty());

        // Releases the held messages. The subscriber is unregistered straight after, so events
        // that later tests post are not added to this list.
        messages.processPendingMessages();
        EventBus.getDefault().unregister(heard);
        assertEquals("event_message_new_alarm_message", heard.events.get(0).getCode());
        // The event's data is a string that AlarmMessageParser reads back, and the device and
        // channel ids must survive that round trip.
        AlarmMessageParser push = new AlarmMessageParser.Builder((String) heard.events.get(0).getData()).build();
        assertEquals("CAM0001", push.getDeviceId());
        assertEquals("0", push.getChannelId());
    }

    @Test
    public void aChannelsUnreadCountRisesUntilItIsOpened() {
        MessageControl messages = ProviderFactory.getMessageProvider();
        messages.clearMessageCache();
        UniChannelLatestMessageInfo channel = channel("CAM0001");
        channel.setUnReadCount(2);
        messages.updateLatestChannelMessages(Collections.singletonList(channel));

        // Marking with -1 raises the count instead of lowering it: starting from the 2 set above,
        // the query expects 3.
        messages.markMessageRead(channel.getUuid(), -1);
        TestSubscriber<Integer> unread = new TestSubscriber<>();
        // TestSubscriber collects whatever the query emits, and assertValue(3) requires exactly
        // one emission, equal to 3.
        messages.queryUnreadCount(unread, false, true);
        unread.assertValue(3);

        // Deleting by the channel's uuid keeps its entry but zeroes its unread count, since only
        // then finds one entry with 0.
        messages.deleteMessagesByChannel(channel.getUuid());
        assertEquals(0, only(messages).getUnReadCount());
    }

    @Test
    public void aRemovedDevicesChannelsAreForgotten() {
        MessageControl messages = ProviderFactory.getMessageProvider();
        messages.clearMessageCache();
        messages.updateLatestChannelMessages(Arrays.asList(channel("CAM0001"), channel("NVR0001")));

        // Deletion is by child type and device id, and only the matching device's entry is
        // removed, leaving the other.
        messages.deleteLatestMessage(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), "CAM0001");
        assertEquals("NVR0001", only(messages).getDeviceId());
    }

    private static UniChannelLatestMessageInfo channel(String deviceId) {
        UniChannelLatestMessageInfo channel = new UniChannelLatestMessageInfo();
        channel.setDeviceId(deviceId);
        channel.setChildId("0");
        channel.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
        return channel;
    }

    /**
     * Asserts that the list has exactly one entry before returning it, so an empty or longer list
     * fails here rather than at the caller.
     */
    private static UniChannelLatestMessageInfo only(MessageControl messages) {
        List<UniChannelLatestMessageInfo> list = messages.loadLatestChannelMessages(false, false);
        assertEquals(1, list.size());
        return list.get(0);
    }
}
