/*
 * Pairs an ApRequest.ApBean with a tag string as a BaseEvent, exposing both as public mutable
 * fields.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ApRequest;

public class ApPairEvent extends BaseEvent {
    public ApRequest.ApBean apBean;
    public String tag;

    public ApPairEvent(ApRequest.ApBean apBean, String tag) {
        // The superclass always gets an empty string here, so listeners must use the type, bean
        // and tag.
        super("");
        this.apBean = apBean;
        this.tag = tag;
    }

}
