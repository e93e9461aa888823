package com.mm.android.mobilecommon.entity.message;

/**
 * The newest-message request of one device, as sent to the cloud.
 */
public class ChannelMessageRequest extends ChannelMessage {

}
