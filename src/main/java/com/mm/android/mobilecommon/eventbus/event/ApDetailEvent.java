/*
 * Carries one DownloadTask. The constructor sets it once, and getDetail reads it back; the final
 * field cannot be reassigned.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.download.DownloadTask;

public class ApDetailEvent {
    private final DownloadTask detail;

    public ApDetailEvent(DownloadTask detail) {
        this.detail = detail;
    }

    public DownloadTask getDetail() {
        return detail;
    }
}
