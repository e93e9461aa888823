package com.mm.android.mobilecommon.entity.message;

/**
 * The newest message of one kind in the message center: its kind, the kind's title, and the
 * newest message's title.
 */
public class UniPushCenterMessageInfo extends UniMessageInfo {
    public String mTitle;
    public String mContentTitle;

    /**
     * The kind that a message kind name from the cloud names (case does not matter), or null for
     * a name that is not one of them.
     */
    public static MsgType convertStrToType(String msgType) {
        if (msgType != null) {
            for (MsgType type : MsgType.values()) {
                if (type.name().equalsIgnoreCase(msgType)) {
                    return type;
                }
            }
        }
        return null;
    }
}
