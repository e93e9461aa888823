package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * How a device's cloud upgrade goes: its state (UpgradeStatus names), the percent done and the
 * version.
 */
public class UpgradeStatusInfo extends DataInfo {
    public static enum UpgradeStatus {
        idle, downloading, upgrading
    }

    private String status;
    private String percent;
    private String version;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
