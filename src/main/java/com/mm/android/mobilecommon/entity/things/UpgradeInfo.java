/*
 * A mutable holder extending DataInfo whose fields are set one at a time and read back unchanged.
 * Setting one field never changes another, so callers keep canBeUpgrade, upgradeVersion and
 * upgradeUrl in step themselves.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A device's firmware: its version, whether and to what it can be upgraded (with the package and
 * its notes), and how a running upgrade goes (its stage, progress, error code and when the device
 * restarted).
 */
public class UpgradeInfo extends DataInfo {
    /**
     * The typed stage held in upgradeDescribe, apart from the free-form status string; a new
     * instance leaves it null, not Idle.
     */
    public static enum UpgradeDescribe {
        FileDownload, Upgrade, Idle
    }

    private String currentVersion;
    private boolean canBeUpgrade;
    private String upgradeVersion;
    private String upgradeUrl;
    private String upgradeDescription;
    private String status;
    private UpgradeDescribe upgradeDescribe;
    /**
     * Stored as given with no clamping, and 0 on a new instance.
     */
    private int progress;
    /**
     * Reads 0 by default, so a fresh object cannot tell "no error yet" from an error code of 0.
     */
    private int errorCode;
    /**
     * A raw long kept as given; this class fixes no unit for it, and it reads 0 until set.
     */
    private long restartTime;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UpgradeDescribe getUpgradeDescribe() {
        return upgradeDescribe;
    }

    public void setUpgradeDescribe(UpgradeDescribe upgradeDescribe) {
        this.upgradeDescribe = upgradeDescribe;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getRestartTime() {
        return restartTime;
    }

    public void setRestartTime(long restartTime) {
        this.restartTime = restartTime;
    }
}
