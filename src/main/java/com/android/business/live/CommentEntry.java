/*
 * Holder that wraps one ReplyItemInfo as a CommentFactory map value.
 */
package com.android.business.live;

import com.android.business.entity.ReplyItemInfo;

public class CommentEntry {
    public ReplyItemInfo commentInfo;
}
