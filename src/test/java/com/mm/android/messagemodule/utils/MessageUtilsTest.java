package com.mm.android.messagemodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo.MsgType;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a push is sorted, as the main screen sorts it: the type that the push body names gives the
 * kind of message; a body that is not a message fails to parse.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageUtilsTest {

    private static MsgType kindOf(String body) throws JSONException {
        return MessageUtils.getMsgType(new AlarmMessageParser.Builder(body).build().getType());
    }

    @Test
    public void aPushesTypeGivesItsKind() throws Exception {
        assertEquals(MsgType.GeneralAlarmMessage, kindOf("{\"msgType\":\"videoMotion\",\"deviceId\":\"CAM0001\"}"));
        assertEquals(MsgType.VideoMessage, kindOf("{\"msgType\":\"message\"}"));
        assertEquals(MsgType.SystemMessage, kindOf("{\"msgType\":\"systemMessage\"}"));
        assertEquals(MsgType.UserPushMessage, kindOf("{\"msgType\":\"UserPushMessage\"}"));
        // device and account notices are no alarm
        assertNull(kindOf("{\"msgType\":\"offline\"}"));
        assertNull(kindOf("{\"msgType\":\"somethingElse\"}"));
        try {
            kindOf("not a message");
            fail("a body that is not JSON is no message");
        } catch (JSONException expected) {
        }
    }
}
