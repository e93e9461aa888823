/*
 * Carries one ApRequest.ApBean in a public, mutable field that the constructor sets as given.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ApRequest;

public class ApBeanEvent {
    public ApRequest.ApBean apBean = null;

    public ApBeanEvent(ApRequest.ApBean apBean) {
        this.apBean = apBean;
    }
}
