package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the recorded events, in the order recorded, until an upload of them succeeds.
 */
public class JJEventManager {

    private static volatile JJEventManager instance;

    private final List<EventBean> events = new ArrayList<>();

    private JJEventManager() {
    }

    public static JJEventManager getInstance() {
        if (instance == null) {
            synchronized (JJEventManager.class) {
                if (instance == null) {
                    instance = new JJEventManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addEvent(EventBean bean) {
        events.add(bean);
    }

    /** A copy of the kept events, oldest first. */
    public synchronized List<EventBean> getEvents() {
        return new ArrayList<>(events);
    }

    /** Drops these very events (by identity); events recorded meanwhile stay. */
    public synchronized void removeEvents(List<EventBean> uploaded) {
        Iterator<EventBean> it = events.iterator();
        while (it.hasNext()) {
            EventBean bean = it.next();
            for (EventBean done : uploaded) {
                if (done == bean) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public synchronized int size() {
        return events.size();
    }
}
