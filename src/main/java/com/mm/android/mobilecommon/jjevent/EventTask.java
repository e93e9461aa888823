package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

/**
 * Records one event: builds its bean, keeps it in JJEventManager until it is uploaded, and counts
 * the operation (which pushes the kept events once enough have gathered).
 */
public class EventTask implements Runnable {

    private final String type;
    private final long start;
    private final long stop;
    private final String content;

    public EventTask(String type, long start, long stop, String content) {
        this.type = type;
        this.start = start;
        this.stop = stop;
        this.content = content;
    }

    @Override
    public void run() {
        if (!JJEventConfig.enabled) {
            return;
        }
        EventBean bean = EventUtils.createEvent(type, start, stop, content);
        JJEventManager.getInstance().addEvent(bean);
        EventUtils.recordOperation();
    }
}
