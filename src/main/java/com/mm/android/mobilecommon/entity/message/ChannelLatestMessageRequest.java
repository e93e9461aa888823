package com.mm.android.mobilecommon.entity.message;

/**
 * The newest-message request of one device, as the channel cache makes it.
 */
public class ChannelLatestMessageRequest extends ChannelMessageRequest {

}
