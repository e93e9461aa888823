package com.mm.android.playmodule.alarmrecord.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorreno.videoview.PlayState;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.playmodule.LivePlayTest;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.corridormode.CorridorLivePreviewFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The records page as the live page's records button opens it, its cloud tab first: turned to
 * landscape, the page is made again with the tab it showed.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordQueryTabFragmentTest {
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        cloud = UserCloud.start();
        ProviderFactory.getDeviceCacheManager().release();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** The records page of the home list's first device (CAM0001, "Living room"), from its live page. */
    private ActivityController<RecordManagerActivity> openRecords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.device_list)).getRefreshableView();
        LivePlayTest.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);
        View cover = null;
        for (int row = 0; cover == null; row++) {
            list.getAdapter().getItemViewType(row);
            cover = list.getAdapter().getView(row, null, list).findViewById(R.id.cover);
        }
        cover.performClick();
        MediaPlayActivity page = Robolectric.buildActivity(MediaPlayActivity.class, UserCloud.startedActivity()).setup().get();
        CorridorLivePreviewFragment live = (CorridorLivePreviewFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
        LivePlayTest.runUntil(() -> live.getVideoView().getPlayState(0) == PlayState.PLAYING, 15000);
        // the app's double-tap guard drops a tap within 0.8 s of the last one
        Thread.sleep(800);
        live.onToolClick(null, "alarm_list");
        return Robolectric.buildActivity(RecordManagerActivity.class, UserCloud.startedActivity()).setup();
    }

    /** The shown rows' start times on the page. */
    private static List<TextView> shownStarts(RecordManagerActivity page) {
        List<TextView> shown = new ArrayList<>();
        for (TextView start : findAll(page.getWindow().getDecorView(), R.id.txt_video_start_time, new ArrayList<TextView>())) {
            if (start.isShown()) {
                shown.add(start);
            }
        }
        return shown;
    }

    @Test
    public void turnedToLandscapeTheCloudTabShowsOnce() throws Exception {
        ActivityController<RecordManagerActivity> records = openRecords();
        LivePlayTest.runUntil(() -> !shownStarts(records.get()).isEmpty(), 15000);
        assertEquals(1, shownStarts(records.get()).size());

        Configuration landscape = new Configuration(records.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // the page is made again and shown, as the phone shows it
        records.configurationChange(landscape).visible();
        // a second list, were one added, has the time to load
        LivePlayTest.runUntil(() -> shownStarts(records.get()).size() > 1, 5000);
        List<TextView> starts = shownStarts(records.get());
        assertEquals(1, starts.size());
        assertEquals("00:30:00", starts.get(0).getText().toString());
    }

    /** The date chooser opens the month's calendar over the page; a day tapped there becomes the page's date. */
    @Test
    public void aDayChosenInTheCalendarBecomesThePagesDate() throws Exception {
        RecordManagerActivity page = openRecords().visible().get();
        LivePlayTest.runUntil(() -> !shownStarts(page).isEmpty(), 15000);
        TextView date = shown(page, R.id.tv_choose_date);
        // the app's double-tap guard drops a tap within 0.8 s of the last one
        Thread.sleep(800);
        date.performClick();
        LivePlayTest.runUntil(() -> shown(page, R.id.grid_date) != null, 5000);
        GridView days = shown(page, R.id.grid_date);
        for (int cell = 0; ; cell++) {
            View day = days.getAdapter().getView(cell, null, days);
            if ("1".equals(((TextView) day.findViewById(R.id.txt_dateName)).getText().toString())) {
                day.performClick();
                break;
            }
        }
        LivePlayTest.runUntil(() -> shown(page, R.id.grid_date) == null, 5000);
        assertEquals(null, shown(page, R.id.grid_date));
        assertEquals(new SimpleDateFormat("yyyy/MM/01", Locale.US).format(new Date()), date.getText().toString());
    }

    /** The shown view with that id on the page, or null. */
    private static <T extends View> T shown(RecordManagerActivity page, int id) {
        for (T view : findAll(page.getWindow().getDecorView(), id, new ArrayList<T>())) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> findAll(View view, int id, List<T> found) {
        if (view.getId() == id) {
            found.add((T) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }
}
