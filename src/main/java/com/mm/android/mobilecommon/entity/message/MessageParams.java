package com.mm.android.mobilecommon.entity.message;

/**
 * The message query of one device, as the message center builds it.
 */
public class MessageParams extends MessageItem {

}
