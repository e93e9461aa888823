/*
 * Event that carries one AppVersionInfo, given at construction and kept in a public field.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

public class AppVersionEvent {

    public AppVersionEvent(AppVersionInfo info){
        this.appVersionInfo = info;
    }

    public AppVersionInfo appVersionInfo;


}
