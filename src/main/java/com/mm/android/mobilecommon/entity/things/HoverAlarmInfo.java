/*
 * Holds an enable flag and an int stayLong for this alarm setting, read and written through plain
 * accessors.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

public class HoverAlarmInfo extends DataInfo {
    private boolean enable;
    private int     stayLong;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStayLong() {
        return stayLong;
    }

    public void setStayLong(int stayLong) {
        this.stayLong = stayLong;
    }

}
