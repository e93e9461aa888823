package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.List;

/**
 * Hands the kept events to the dispatcher as one batch, named by the md5 of its content. Nothing
 * is pushed while an earlier batch is still uploading, or when there is nothing kept.
 */
class EventPusher {

    static void push() {
        if (EventDispatcher.isUploading()) {
            return;
        }
        List<EventBean> batch = JJEventManager.getInstance().getEvents();
        if (batch.isEmpty()) {
            return;
        }
        String md5 = EventFlusher.hold(batch);
        EventDispatcher.getInstance().dispatch(batch, md5);
    }
}
