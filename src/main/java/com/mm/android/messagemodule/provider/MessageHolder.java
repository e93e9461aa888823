package com.mm.android.messagemodule.provider;

/**
 * Holds one message in value; the factories keep holders so that a message can be replaced
 * in place.
 */
public class MessageHolder<T> {
    public T value;
}
