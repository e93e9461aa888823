package com.mm.android.messagemodule.utils;

/**
 * Keys of the message module's routes: the message center puts the message type under
 * KEY_MESSAGE_TYPE and the list route's interceptor reads it under MESSAGE_TYPE.
 */
public class MessageConstant {
    public static final String KEY_MESSAGE_TYPE = "MESSAGE_TYPE";
    public static final String MESSAGE_TYPE = KEY_MESSAGE_TYPE;
}
