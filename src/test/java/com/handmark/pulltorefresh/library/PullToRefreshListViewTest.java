package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        view.setMode(PullToRefreshBase.Mode.BOTH);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Drags from y0 to y1 the way a finger does: the list's parent sees the moves first. */
    private void drag(float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y1, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceUntilComplete() {
        drag(100, 700);
        assertEquals("[down]", calls.toString());
        assertTrue(view.isRefreshing());

        // no second refresh while one runs, from a pull or from code
        drag(100, 700);
        view.setRefreshing(true);
        assertEquals(1, calls.size());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        view.setRefreshing();
        assertEquals("[down, down]", calls.toString());
    }

    @Test
    public void shortPullOrDisabledEndDoesNotRefresh() {
        drag(100, 150);
        assertTrue(calls.isEmpty());
        assertFalse(view.isRefreshing());

        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(700, 100);
        assertTrue(calls.isEmpty());

        view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        drag(700, 100);
        assertEquals("[up]", calls.toString());
    }
}
