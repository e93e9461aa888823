package com.mm.android.mobilecommon.entity.message;

/**
 * A device whose channels' and APs' newest messages are asked for.
 */
public class MessageItem extends ChannelMessage {

}
