package com.android.business.entity;

/**
 * Base of the message entities; a message is known by its id.
 */
public class MessageInfo extends DataInfo {

    private long id;

    public long getId() {
        return id;
    }
}
