package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.Md5Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers each batch handed out for upload under its md5, and drops a batch's events once its
 * upload is reported done (JJEvent.flushEvents). An unknown md5 drops nothing.
 */
class EventFlusher {

    private static final Map<String, List<EventBean>> pending = new HashMap<>();

    static synchronized String hold(List<EventBean> batch) {
        StringBuilder sb = new StringBuilder();
        for (EventBean bean : batch) {
            sb.append(bean).append('\n');
        }
        String md5 = Md5Utils.md5HexLower(sb.toString());
        pending.put(md5, batch);
        return md5;
    }

    static synchronized void flush(String md5) {
        List<EventBean> batch = pending.remove(md5);
        if (batch != null) {
            JJEventManager.getInstance().removeEvents(batch);
        }
    }
}
