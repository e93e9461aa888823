/*
 * A plain DataInfo holder with a getter and setter for each field; the timestamp stays raw text,
 * so parsing it with the UTC pattern is left to whoever reads it.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * One sign-in of the account: when (yyyyMMdd'T'HHmmss'Z') and on which phone.
 */
public class UniClientLoginInfo extends DataInfo {
    private String timestamp;
    private String clientName;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
}
