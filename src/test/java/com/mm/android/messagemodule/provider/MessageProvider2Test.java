package com.mm.android.messagemodule.provider;

import static org.junit.Assert.assertEquals;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;
import com.mm.android.usermodule.UserCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The unread counts of the message center's channels, through the provider the app looks up by
 * its route: a pushed alarm adds one to its channel, opening the channel clears it; a removed
 * device's channels go.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProvider2Test {

    @Before
    public void setUp() throws Exception {
        UserCloud.start().stop();
    }

    @Test
    public void aPushedAlarmCountsUntilTheChannelIsOpened() {
        MessageControl messages = ProviderFactory.getMessageProvider();
        messages.clearMessageCache();
        UniChannelLatestMessageInfo channel = channel("CAM0001");
        channel.setUnReadCount(2);
        messages.updateLatestChannelMessages(Collections.singletonList(channel));

        UniAlarmMessageInfo alarm = new UniAlarmMessageInfo();
        alarm.setDeviceId("CAM0001");
        alarm.setChildId("0");
        messages.saveMessage(alarm, true);
        assertEquals(3, only(messages).getUnReadCount());

        messages.deleteMessagesByChannel(channel.getUuid());
        assertEquals(0, only(messages).getUnReadCount());
    }

    @Test
    public void aRemovedDevicesChannelsAreForgotten() {
        MessageControl messages = ProviderFactory.getMessageProvider();
        messages.clearMessageCache();
        messages.updateLatestChannelMessages(Arrays.asList(channel("CAM0001"), channel("NVR0001")));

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

    private static UniChannelLatestMessageInfo only(MessageControl messages) {
        List<UniChannelLatestMessageInfo> list = messages.loadLatestChannelMessages(false, false);
        assertEquals(1, list.size());
        return list.get(0);
    }
}
