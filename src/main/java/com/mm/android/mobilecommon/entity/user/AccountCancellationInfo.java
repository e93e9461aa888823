package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Whether an account can be cancelled: it cannot while it has bound or shared devices or belongs
 * to the open platform.
 */
public class AccountCancellationInfo extends DataInfo {
    private boolean hasBindDev;
    private boolean hasShareDev;
    private boolean openPlatformUser;

    public boolean isHasBindDev() {
        return hasBindDev;
    }

    public void setHasBindDev(boolean hasBindDev) {
        this.hasBindDev = hasBindDev;
    }

    public boolean isHasShareDev() {
        return hasShareDev;
    }

    public void setHasShareDev(boolean hasShareDev) {
        this.hasShareDev = hasShareDev;
    }

    public boolean isOpenPlatformUser() {
        return openPlatformUser;
    }

    public void setOpenPlatformUser(boolean openPlatformUser) {
        this.openPlatformUser = openPlatformUser;
    }

    @Override
    public String toString() {
        return "AccountCancellationInfo{hasBindDev=" + hasBindDev + ", hasShareDev=" + hasShareDev
                + ", openPlatformUser=" + openPlatformUser + "}";
    }
}
