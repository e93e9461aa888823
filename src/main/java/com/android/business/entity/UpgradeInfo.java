/*
 * Reports a firmware upgrade's state: a UpgradeDescribe stage (FileDownload, Upgrade, Idle), a
 * version, a restart time, a progress value and an error code. All are plain properties.
 */
package com.android.business.entity;

public class UpgradeInfo extends DataInfo {
    public enum UpgradeDescribe {
        /**
         * The trailing comma after Idle is allowed in Java and adds no constant.
         */
        FileDownload, Upgrade, Idle,
    }

    /**
     * Null until set, not Idle by default.
     */
    private UpgradeDescribe upgradeDescribe;

    private String version;
    private long restartTime;
    /**
     * Starts at 0, and this class does not limit its range.
     */
    private int progress;
    /**
     * Starts at 0. Nothing here gives any particular value a meaning.
     */
    private int errorCode;

    public long getRestartTime() {
        return restartTime;
    }

    public void setRestartTime(long restartTime) {
        this.restartTime = restartTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public UpgradeDescribe getUpgradeDescribe() {
        return upgradeDescribe;
    }

    public void setUpgradeDescribe(UpgradeDescribe upgradeDescribe) {
        this.upgradeDescribe = upgradeDescribe;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

}
