/*
 * Tests EventEngine and Event. getEventEngine returns the same engine for the same name, and
 * handlers registered on one engine get its posted events on the main thread, even when another
 * thread posts them. Handlers on other engines get nothing, and unregistering stops delivery. The
 * second test checks that an event obtained after a recycle comes back with its fields cleared.
 */
package com.mm.android.eventengine;

import android.os.Looper;

import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventEngineTest {

    /** What a handler saw: event id, its "state" value, arg1, and whether it ran on the main thread. */
    static class Recorder extends EventHandler {
        /**
         * One entry per event handled: id, "state" value, arg1, and whether it ran on the main
         * looper.
         */
        final List<Object[]> seen = new ArrayList<>();

        @Override
        public void handleEventOnUiThread(Event event) {
            seen.add(new Object[]{event.getEventId(), event.getString("state"), event.getArg1(),
                    Looper.myLooper() == Looper.getMainLooper()});
        }
    }

    /**
     * Takes an event from Event.obtain and fills in the state string and arg1 that the recorder
     * reads back.
     */
    private static Event event(int id, String state, int arg1) {
        Event event = Event.obtain(id);
        event.putString("state", state);
        event.setArg1(arg1);
        return event;
    }

    @Test
    public void registeredHandlersOfOneEngineGetItsEventsOnTheMainThreadUntilUnregistered() throws Exception {
        EventEngine sync = EventEngine.getEventEngine("DATA_SYNC");
        // An identity check: a second lookup by the same name must give the very same engine.
        assertTrue(sync == EventEngine.getEventEngine("DATA_SYNC"));
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Recorder other = new Recorder();
        sync.register(first);
        sync.register(second);
        EventEngine.getEventEngine("deviceLog").register(other);

        // Posts from a separate thread and joins it, so the post is done before idling the main
        // looper runs the delivery.
        final Thread poster = new Thread(() -> sync.post(event(7, "on", 3)));
        poster.start();
        poster.join();
        ShadowLooper.idleMainLooper();

        assertEquals(1, first.seen.size());
        assertEquals(7, first.seen.get(0)[0]);
        assertEquals("on", first.seen.get(0)[1]);
        assertEquals(3, first.seen.get(0)[2]);
        assertEquals(true, first.seen.get(0)[3]);
        assertEquals(1, second.seen.size());
        // The "deviceLog" engine's handler sees nothing from "DATA_SYNC".
        assertEquals(0, other.seen.size());

        // After first is unregistered, only second gets event 8: first stays at one entry and
        // second reaches two.
        sync.unregister(first);
        sync.post(event(8, "off", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, first.seen.size());
        assertEquals(2, second.seen.size());
        assertEquals("off", second.seen.get(1)[1]);
        // Unregisters every handler, so the named engines, which later getEventEngine calls return
        // again, keep nothing from this test.
        sync.unregister(second);
        EventEngine.getEventEngine("deviceLog").unregister(other);
    }

    @Test
    public void aRecycledEventComesBackEmpty() {
        // An event filled with id 5, state, arg1 and an object, then recycled; the next obtain
        // must have id 6 and null, zero and null for the rest.
        Event used = event(5, "kept", 9);
        used.setObject("payload");
        used.recycle();
        Event next = Event.obtain(6);
        assertEquals(6, next.getEventId());
        assertEquals(null, next.getString("state"));
        assertEquals(0, next.getArg1());
        assertEquals(null, next.getObject());
    }
}
