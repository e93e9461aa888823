/*
 * Checks that FittingManager keeps a listing and a refresh from overlapping. One pool thread lists
 * the JACK fittings and is held inside the first fitting's getType, and a second thread asks for a
 * refresh meanwhile. The listing must still see the two seeded fittings, and the refresh must
 * return the list that the replaced api gives. The two latches and the armed flag fix the order:
 * listing started, refresh submitted, then listing released.
 */
package com.android.business.fitting;

import static org.junit.Assert.assertEquals;

import com.android.business.entity.DeviceInfo.DeviceType;
import com.android.business.entity.FittingInfo;
import com.android.business.impl.BusinessService;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class FittingManagerTest {

    /** A refresh that comes while another thread lists the fittings waits for the listing to end. */
    @Test
    public void refreshDoesNotChangeTheFittingsUnderAListing() throws Exception {
        // Counted down by the listing thread once it is inside slow.getType, so the refresh is
        // submitted only mid-listing.
        final CountDownLatch listing = new CountDownLatch(1);
        // Holds the listing thread inside getType until the test has given the refresh time to
        // run.
        final CountDownLatch release = new CountDownLatch(1);
        // getAndSet(false) makes only the first getType call after arming block; later calls, such
        // as the refresh's or the assertions', pass straight through.
        final AtomicBoolean armed = new AtomicBoolean();
        FittingInfo slow = new FittingInfo() {
            @Override
            public DeviceType getType() {
                if (armed.getAndSet(false)) {
                    listing.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException ignored) {
                    }
                }
                return super.getType();
            }
        };
        // All three fittings are JACK, so each matches the type the listing asks for.
        slow.setType(DeviceType.JACK);
        FittingInfo other = new FittingInfo();
        other.setType(DeviceType.JACK);
        final FittingInfo fresh = new FittingInfo();
        fresh.setType(DeviceType.JACK);

        final FittingManager manager = new FittingManager();
        // Seeds the manager's list with slow first, so the listing blocks before it reaches other.
        manager.factory.add(Arrays.asList(slow, other));
        // api is private, so reflection swaps in a proxy whose every method returns a list holding
        // only fresh; the refresh's result comes from that.
        Field api = FittingManager.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(manager, Proxy.newProxyInstance(BusinessService.class.getClassLoader(), new Class[]{BusinessService.class},
                (proxy, method, args) -> Collections.singletonList(fresh)));

        armed.set(true);
        // Two threads, so the refresh can run while the listing thread is blocked.
        ExecutorService threads = Executors.newFixedThreadPool(2);
        Future<List<FittingInfo>> plugs = threads.submit(() -> manager.getFittingInfoListByType(DeviceType.JACK));
        listing.await();
        Future<List<FittingInfo>> refreshed = threads.submit(() -> manager.refreshFittingInfoList());
        // Gives a refresh that did not wait 300 ms to replace the fittings before the listing
        // resumes.
        Thread.sleep(300);
        release.countDown();

        // The listing still reports both seeded fittings in order, not fresh.
        assertEquals(Arrays.asList(slow, other), plugs.get());
        assertEquals(Collections.singletonList(fresh), refreshed.get());
        threads.shutdown();
    }
}
