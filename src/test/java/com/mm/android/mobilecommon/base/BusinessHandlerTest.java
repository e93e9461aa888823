/*
 * Checks the path from HandlerRunnable work to a BusinessHandler: whatever doWork sends, or any
 * exception it throws, must reach handleBusiness on the main looper. Exceptions are turned into
 * what=2 messages that carry an error code. The file also checks that cancelling a handler drops
 * messages that are already queued. It checks that a BusinessCallback runs onStart, onCompleted
 * and handleBusinessFinally in that order, but only while the object behind its weak reference is
 * still reachable.
 */
package com.mm.android.mobilecommon.base;

import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusinessHandlerTest {

    /** What a handler saw: what, arg1, obj and whether it ran on the main thread. */
    static class Recorder extends BusinessHandler {
        /**
         * Each entry is {what, arg1, obj, ranOnMain}, and the assertions read these by index 0 to
         * 3.
         */
        final List<Object[]> messages = new ArrayList<>();

        @Override
        public void handleBusiness(Message msg) {
            // Index 3 is true only when handleBusiness runs on the main looper, which is what the
            // tests require of every result.
            messages.add(new Object[]{msg.what, msg.arg1, msg.obj, Looper.myLooper() == Looper.getMainLooper()});
        }
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, and idles the main looper each time so that
     * posted messages are delivered. It returns silently on timeout, so a missing message shows up
     * later as a failed get or size check.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void backgroundWorkReportsSuccessAndFailureCodesOnTheMainThread() throws Exception {
        final Recorder ok = new Recorder();
        // No start call follows; the assertions pass only if constructing a HandlerRunnable is
        // enough to run doWork.
        new HandlerRunnable(ok) {
            @Override
            public void doWork() {
                ok.obtainMessage(1, "result").sendToTarget();
            }
        };
        Recorder failed = new Recorder();
        new HandlerRunnable(failed) {
            @Override
            public void doWork() throws BusinessException {
                // Code 12 must come back in arg1, with the exception itself in obj.
                throw new BusinessException(12);
            }
        };
        Recorder crashed = new Recorder();
        new HandlerRunnable(crashed) {
            @Override
            public void doWork() {
                // An unchecked exception has no code of its own, so the handler is expected to
                // report the unknown code 1.
                throw new IllegalStateException("boom");
            }
        };
        // The waits run one after another, so time spent waiting on the first also counts for the
        // other two.
        waitFor(ok.messages, 1);
        waitFor(failed.messages, 1);
        waitFor(crashed.messages, 1);

        assertEquals(1, ok.messages.get(0)[0]);
        assertEquals("result", ok.messages.get(0)[2]);
        assertEquals(true, ok.messages.get(0)[3]);
        // a BusinessException is what=2 with its code in arg1 and itself in obj
        assertEquals(2, failed.messages.get(0)[0]);
        assertEquals(12, failed.messages.get(0)[1]);
        assertTrue(failed.messages.get(0)[2] instanceof BusinessException);
        assertEquals(true, failed.messages.get(0)[3]);
        // any other exception is what=2 with the unknown code 1
        assertEquals(2, crashed.messages.get(0)[0]);
        assertEquals(1, crashed.messages.get(0)[1]);
    }

    @Test
    public void aCancelledHandlerDropsLateResults() {
        Recorder handler = new Recorder();
        handler.obtainMessage(1).sendToTarget();
        // One message is queued before the cancel and one after; cancelling must discard queued
        // messages, not just block new sends.
        handler.cancle();
        handler.obtainMessage(1).sendToTarget();
        ShadowLooper.idleMainLooper();
        // both were still queued when it was cancelled
        assertEquals(0, handler.messages.size());
    }

    @Test
    public void aCallbackStartsCompletesThenHandlesWhileItsViewLives() throws Exception {
        final List<String> steps = new ArrayList<>();
        // This strong local keeps the weak reference's target alive for the whole first half of
        // the test.
        Object view = new Object();
        final BusinessCallback<Object> callback = new BusinessCallback<Object>(new WeakReference<>(view)) {
            @Override
            public void onStart() {
                steps.add("start");
            }

            @Override
            protected void onCompleted() {
                steps.add("completed");
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                steps.add("result " + msg.what);
            }
        };
        // The callback is both the handler and the target of the message, so its steps record the
        // full sequence around one piece of work.
        new HandlerRunnable(callback) {
            @Override
            public void doWork() {
                callback.obtainMessage(1).sendToTarget();
            }
        };
        // All three steps are expected, and in this order: onCompleted comes before
        // handleBusinessFinally receives the result.
        waitFor(steps, 3);
        assertEquals("[start, completed, result 1]", steps.toString());

        // once the view is gone nothing more is run
        BusinessCallback<Object> orphan = new BusinessCallback<Object>(new WeakReference<Object>(null)) {
            @Override
            protected void handleBusinessFinally(Message msg) {
                steps.add("orphan");
            }
        };
        // A WeakReference to null stands for a view that is gone. The message is still delivered,
        // but handleBusinessFinally must not run, so the count stays at 3.
        orphan.obtainMessage(1).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals(3, steps.size());
    }
}
