/*
 * Receives one batch of event beans together with an md5 string.
 */
package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.List;

public interface EventCallback {

        public void onEvents(List<EventBean> content, String md5);
}
