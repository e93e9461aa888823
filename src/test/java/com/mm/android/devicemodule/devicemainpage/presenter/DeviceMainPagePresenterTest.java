package com.mm.android.devicemodule.devicemainpage.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.business.util2.BusinessFacade;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemodule.devicemainpage.contract.ChannelListContract;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The home device list's paging: a pull-down refresh loads the first pages of the account's
 * devices, a pull-up loads the next one, and the list shows every device loaded so far.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMainPagePresenterTest {
    private CloudServer cloud;

    /** Stands in for the home page: the rows the presenter shows and how often loading ended. */
    static class Page implements ChannelListContract.ChannelListView {
        /**
         * Cleared on each showChannels call, so it holds only the latest list; every item is cast
         * to DHDevice.
         */
        List<String> shown = new ArrayList<>();
        /**
         * The test's only signal that a load ended: one per hideLoading call.
         */
        int loaded;

        @Override
        public void showChannels(List<DataInfo> items, boolean hasIhg, DeviceMainPageHelper.ListSortState sortState, boolean canAdd) {
            shown.clear();
            for (DataInfo item : items) {
                shown.add(((DHDevice) item).getDeviceId());
            }
        }
        @Override public void hideLoading() { loaded++; }
        @Override public void updateChannel(DHChannel channel) { }
        @Override public void showNoNetwork() { }
        @Override public void showChannelInfo(String page, String picUrl, long time) { }
        @Override public void finishView() { }
        @Override public void showLoading(boolean disturbEnabled) { }
        @Override public void setListMode(DeviceMainPageHelper.ListMode mode, boolean showMode) { }
        @Override public void showEmpty() { }
        @Override public void showChannel(DHChannel channel) { }
        @Override public void showProgressDialog() { }
        @Override public void cancelProgressDialog() { }
        @Override public void showToastInfo(String info) { }
        @Override public void showToastInfo(int id) { }
        /**
         * The application context stands in for the page's own.
         */
        @Override public Context getContextInfo() { return RuntimeEnvironment.getApplication(); }
        @Override public boolean isViewActive() { return true; }
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** cloud.json with 20 more cameras for alice, so her list runs to four pages. */
    private static File moreDevices() throws Exception {
        // The path is relative to the working directory the tests run in.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray devices = data.getAsJsonArray("devices");
        // The first device is the template: each copy keeps its fields and gets a new deviceId,
        // PAGE1 to PAGE20.
        JsonObject camera = devices.get(0).getAsJsonObject();
        for (int i = 1; i <= 20; i++) {
            JsonObject copy = camera.deepCopy();
            copy.addProperty("deviceId", "PAGE" + i);
            devices.add(copy);
        }
        // A temp file removed when the JVM exits.
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Ids in the cache's order; subList throws IndexOutOfBoundsException if the cache holds fewer
     * than count.
     */
    private static List<String> accountDevices(int count) {
        List<String> ids = new ArrayList<>();
        for (DHDeviceLite lite : ProviderFactory.getDeviceCacheManager().listAllDeviceLites()) {
            ids.add(lite.getDeviceId());
        }
        return ids.subList(0, count);
    }

    @Test
    public void loadMoreAddsTheNextPageAndARefreshStartsAgainFromTheFirst() throws Exception {
        cloud = UserCloud.start();
        // The server UserCloud.start returned is stopped at once and replaced by one built from
        // the larger device file.
        cloud.stop();
        cloud = CloudServer.start(0, moreDevices());
        // Points the business layer at the new server before sign-in, so sign-in and every load go
        // to it.
        BusinessFacade.getInstance().setHost(cloud.host());
        UserCloud.signIn("alice", "alice123");
        final Page page = new Page();
        DeviceMainPagePresenter<Page, ?> presenter = new DeviceMainPagePresenter<>(page);

        // the pull-down refresh (also the page's first load) takes up to three pages
        presenter.onPageShown();
        // The first load ends with 24 ids, three pages of eight.
        UserCloud.settleUntil(() -> page.loaded == 1, 10000);
        assertEquals(accountDevices(24), page.shown);

        // the pull-up adds the fourth: her own 28 and the camera bob shares with her
        presenter.setEditMode(false);
        UserCloud.settleUntil(() -> page.loaded == 2, 10000);
        // The fourth page holds the remaining five, so 24 + 5 = 29.
        assertEquals(accountDevices(29), page.shown);

        presenter.onPageShown();
        UserCloud.settleUntil(() -> page.loaded == 3, 10000);
        // A second refresh drops the fourth page and shows the first 24 again.
        assertEquals(accountDevices(24), page.shown);
    }
}
