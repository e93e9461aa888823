/*
 * Types MessageHolder to UniAlarmMessageInfo, the wrapper that AlarmMessageFactory stores for each
 * id.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

public class AlarmMessageHolder extends MessageHolder<UniAlarmMessageInfo>{

}
