package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.ArrayList;

/**
 * The pages of messages fetched so far, in the order the server sent them; the last one is the
 * paging cursor of the next page.
 */
public class SystemMessageFactory extends ArrayList<UniSystemMessageInfo> {

    private static final long serialVersionUID = 1L;

    public UniSystemMessageInfo getLastMessage() {
        return get(size() - 1);
    }
}
