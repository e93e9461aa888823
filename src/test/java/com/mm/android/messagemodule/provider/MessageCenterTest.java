package com.mm.android.messagemodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * The paging of the account's message lists against the cloud stand-in: a refresh holds the first
 * page, and asking past the last page answers 4003 and keeps what is held; the push center
 * names the newest message of each kind.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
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
    public void pagingPastTheLastPageKeepsTheList() throws Exception {
        List<UniSystemMessageInfo> messages = MessageCenter.getInstance().refreshSystemMessages();
        assertEquals(1, messages.size());
        assertEquals("Welcome", messages.get(0).getTitle());
        try {
            MessageCenter.getInstance().loadMoreSystemMessages();
            fail("there is no second page");
        } catch (BusinessException e) {
            assertEquals(4003, e.errorCode);
        }
        assertEquals(1, messages.size());
    }

    @Test
    public void thePushCenterNamesTheNewestOfEachKind() throws Exception {
        HashMap<String, UniPushCenterMessageInfo> newest = MessageCenter.getInstance().getPushCenterMessages();
        assertEquals(1, newest.get(UniMessageInfo.MsgType.SystemMessage.name()).getId());
        assertEquals(1, newest.get(UniMessageInfo.MsgType.UserPushMessage.name()).getId());
        // alice has no video message
        assertFalse(newest.containsKey(UniMessageInfo.MsgType.VideoMessage.name()));
    }
}
