/*
 * Checks the upload cycle of reported events. JJEvent.reportEvent stores an event, and
 * EventPusher.push hands the stored batch with an md5 key to EventDispatcher.listener.
 * JJEvent.flushEvents with that key removes that batch. While a batch is out, a further push sends
 * nothing until flushEvents or clearUploadingFlag ends the upload. Events live in the
 * JJEventManager singleton and the listener is static, so both are reset before and after the
 * test.
 */
package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.executor.EventExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JJEventFlushTest {

    /**
     * batches.get(i) and keys.get(i) belong to the same push.
     */
    private final List<List<EventBean>> batches = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();

    /** The events are kept for the whole process, which earlier tests' applications reported to. */
    @Before
    @After
    public void clearEvents() {
        // Clearing the static listener stops later pushes from writing into a finished test's
        // lists.
        EventDispatcher.listener = null;
        JJEvent.clearUploadingFlag();
        JJEventManager.getInstance().removeEvents(JJEventManager.getInstance().getEvents());
    }

    /**
     * Queues a marker task after the reports. The test relies on the executor running tasks in
     * order, so once the marker has run, the earlier reports have been stored.
     */
    private void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        EventExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The 5 s bound makes a stuck executor fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aBatchIsDroppedOnlyWhenItsUploadIsFlushed() throws Exception {
        EventDispatcher.listener = new EventCallback() {
            @Override
            public void onEvents(List<EventBean> content, String md5) {
                batches.add(content);
                keys.add(md5);
            }
        };
        JJEvent.reportEvent(EventBean.EventType.launch.type);
        JJEvent.reportEvent(EventBean.EventType.flow.type, 1000L, 2000L, "{}");
        drain();

        EventPusher.push();
        assertEquals(1, batches.size());
        // Both reported events must go out together in one batch.
        assertEquals(2, batches.get(0).size());

        // While the batch is uploading, a newer event waits and a second push sends nothing.
        JJEvent.reportEvent(EventBean.EventType.sd_card1.type);
        drain();
        EventPusher.push();
        assertEquals(1, batches.size());

        // Flushing with the first key removes just those two events; the sd_card1 event reported
        // later stays.
        JJEvent.flushEvents(keys.get(0));
        List<EventBean> left = JJEventManager.getInstance().getEvents();
        assertEquals(1, left.size());
        assertEquals(EventBean.EventType.sd_card1.type, left.get(0).getType());

        // A failed upload keeps its events for the next push.
        EventPusher.push();
        // The push above sent the sd_card1 batch. Clearing the flag without flushing stands for a
        // failed upload, so the event stays stored.
        JJEvent.clearUploadingFlag();
        assertEquals(1, JJEventManager.getInstance().size());
        EventPusher.push();
        assertEquals(3, batches.size());
        // The third batch starts with the same event as the second, so the failed batch was sent
        // again.
        assertEquals(batches.get(1).get(0), batches.get(2).get(0));
    }
}
