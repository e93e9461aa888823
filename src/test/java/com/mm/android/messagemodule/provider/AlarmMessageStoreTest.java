package com.mm.android.messagemodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo.ChildType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.usermodule.UserCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The alarm messages that the alarm list keeps on the phone, by kind of child: a channel's are
 * read back newest first within a time window, keep their read state and query flags, and are
 * deleted by window; a peripheral's come back
 * from the day whose newest message a fetched page marked.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageStoreTest {

    @Before
    public void setUp() throws Exception {
        UserCloud.start().stop();
        MessageProvider.getInstance().initCaches();
    }

    private static UniAlarmMessageInfo alarm(long id, String device, String child, String time, int queryFlag) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(id);
        info.setDeviceId(device);
        info.setChildId(child);
        info.setTimeStr(time);
        info.setQueryFlag(queryFlag);
        return info;
    }

    @Test
    public void aChannelsAlarmsComeBackNewestFirstWithinTheWindow() {
        MessageProvider store = MessageProvider.getInstance();
        int channel = ChildType.Channel.ordinal();
        store.saveAlarmMessages(channel, Arrays.asList(alarm(1, "CAM0001", "0", "2024-05-01 08:00:00", 0),
                alarm(2, "CAM0001", "0", "2024-05-01 09:30:00", 0), alarm(3, "CAM0001", "0", "2024-05-02 07:00:00", 0),
                alarm(4, "CAM0001", "1", "2024-05-01 10:00:00", 0)));

        List<UniAlarmMessageInfo> day = store.queryAlarmMessages(channel, "CAM0001", "0", "2024-05-01 00:00:00", "2024-05-01 23:59:59");
        assertEquals(2, day.size());
        assertEquals(2, day.get(0).getId());
        assertEquals(1, day.get(1).getId());

        // read state and the query flag that the list pages by stay with the stored messages
        store.removeAlarmMessages(channel, Collections.singletonList(2L));
        assertEquals(UniMessageInfo.ReadType.Readed, store.getAlarmMessage(channel, 2).getReadType());
        assertEquals(UniMessageInfo.ReadType.UnRead, store.getAlarmMessage(channel, 1).getReadType());
        assertNull(store.queryAlarmMessage(channel, "CAM0001", "0", "2024-05-01 00:00:00", "2024-05-01 23:59:59"));
        store.updateAlarmState(channel, 1, 2);
        assertEquals(1, store.queryAlarmMessage(channel, "CAM0001", "0", "2024-05-01 00:00:00", "2024-05-01 23:59:59").getId());

        store.deleteAlarmMessages(channel, "CAM0001", "0", "2024-05-01 00:00:00", "2024-05-01 23:59:59");
        assertEquals(0, store.queryAlarmMessages(channel, "CAM0001", "0", "2024-05-01 00:00:00", "2024-05-01 23:59:59").size());
        assertEquals(1, store.queryAlarmMessages(channel, "CAM0001", "0", "2024-05-02 00:00:00", "2024-05-02 23:59:59").size());
    }

    @Test
    public void aPeripheralsDayComesBackFromItsMarkedPage() {
        MessageProvider store = MessageProvider.getInstance();
        int ap = ChildType.Ap.ordinal();
        // a fetched page: the newest alarm is marked by the store, the oldest by the list (primary)
        store.saveAlarmMessages(ap, Arrays.asList(alarm(12, "GW0001", "AP1", "2024-05-01 12:00:00", 0),
                alarm(11, "GW0001", "AP1", "2024-05-01 11:00:00", 1)));

        List<UniAlarmMessageInfo> day = store.queryAlarmMessages(ap, "GW0001", "AP1", "2024-05-01 00:00:00", "2024-05-01 23:59:59");
        assertEquals(2, day.size());
        assertEquals(12, day.get(0).getId());
        // another day holds nothing
        assertTrue(store.queryAlarmMessages(ap, "GW0001", "AP1", "2024-05-02 00:00:00", "2024-05-02 23:59:59").isEmpty());
    }
}
