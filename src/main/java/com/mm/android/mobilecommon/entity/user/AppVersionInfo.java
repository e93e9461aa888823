/*
 * Holds app update data: the latest version, the package download URL, a base version and update
 * notes. Each getter returns "" in place of null or empty, so callers get a non-null string even
 * when the field was never set.
 */
package com.mm.android.mobilecommon.entity.user;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

public class AppVersionInfo extends DataInfo {
    private String lastVersion;
    private String apkUrl;
    private String baseVersion;
    private String updateInfo;
    public String getLastVersion() {
        return TextUtils.isEmpty(lastVersion) ? "" : lastVersion;
    }
    /**
     * Setters store values as given; the null-to-empty mapping happens only on read.
     */
    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }
    public String getApkUrl() {
        return TextUtils.isEmpty(apkUrl) ? "" : apkUrl;
    }
    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
    public String getBaseVersion() {
        return TextUtils.isEmpty(baseVersion) ? "" : baseVersion;
    }
    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }
    public String getUpdateInfo() {
        return TextUtils.isEmpty(updateInfo) ? "" : updateInfo;
    }
    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
    
}
