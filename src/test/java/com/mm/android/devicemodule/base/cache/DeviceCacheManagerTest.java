/*
 * Checks DeviceCacheManager's lite list and saved device order on a new manager, initialised with
 * the Robolectric application before each test. Two helpers turn ids into lites and lites back
 * into ids, so the assertions compare plain id lists. The tests show a save replaces the list
 * rather than merging, that the list survives clearing the DeviceLiteCache memory layer, that a
 * page holds eight lites, and that an empty order leaves the saved one in place.
 */
package com.mm.android.devicemodule.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mm.android.devicemodule.base.cache3.DeviceLiteCache;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device cache's lite list (the device ids of the account, kept in memory and in the local
 * database) and the saved device order.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCacheManagerTest {

    private DeviceCacheManager cache;

    @Before
    public void setUp() {
        cache = new DeviceCacheManager();
        cache.init(RuntimeEnvironment.getApplication());
    }

    /**
     * One lite per id, in the given order; every lite gets the same channel ids "0".
     */
    private static List<DHDeviceLite> lites(String... ids) {
        List<DHDeviceLite> list = new ArrayList<>();
        for (String id : ids) {
            DHDeviceLite lite = new DHDeviceLite();
            lite.setDeviceId(id);
            lite.setChannelIds("0");
            list.add(lite);
        }
        return list;
    }

    private static List<String> ids(List<DHDeviceLite> lites) {
        List<String> ids = new ArrayList<>();
        for (DHDeviceLite lite : lites) {
            ids.add(lite.getDeviceId());
        }
        return ids;
    }

    @Test
    public void aNewLiteListReplacesTheOldOneInMemoryAndOnDisk() {
        cache.saveDeviceLites(lites("A", "B", "C"));
        // The second list shares only C with the first; the result is a, C, so A and B are
        // dropped, not merged in.
        cache.saveDeviceLites(lites("a", "C"));

        assertEquals(Arrays.asList("a", "C"), ids(cache.listAllDeviceLites()));
        assertNull(cache.getDeviceLite("B"));
        // with the memory layer emptied (as after a restart) the list comes back from the local store
        DeviceLiteCache.getInstance().clear();
        // Read back from the local store after the memory layer was cleared, so the order on disk
        // matches the order saved.
        assertEquals(Arrays.asList("a", "C"), ids(cache.listAllDeviceLites()));
    }

    @Test
    public void pagesHoldAtMostOnePageOfLites() {
        List<DHDeviceLite> list = new ArrayList<>();
        // Eleven lites, dev0 to dev10, saved in one call.
        for (int i = 0; i < 11; i++) {
            list.addAll(lites("dev" + i));
        }
        cache.saveDeviceLites(list);

        // listDeviceLites(true) returns only the first eight of the eleven, dev0 to dev7.
        assertEquals(Arrays.asList("dev0", "dev1", "dev2", "dev3", "dev4", "dev5", "dev6", "dev7"),
                ids(cache.listDeviceLites(true)));
    }

    @Test
    public void theSortOrderIsKeptAsGiven() {
        cache.saveDeviceOrder(Arrays.asList("C", "A", "B"));
        // An empty order is saved after C, A, B, and the earlier order is still returned.
        cache.saveDeviceOrder(new ArrayList<String>());

        assertEquals(Arrays.asList("C", "A", "B"), cache.listDeviceIds());
    }
}
