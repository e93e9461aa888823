/*
 * Places a HomeHorizotalGridView with a one-item ArrayAdapter as an activity's whole content and
 * makes it focusable, including in touch mode. It then checks that requestFocus calls its focus
 * listener exactly once, with true.
 */
package com.mm.android.lc.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The horizontal grid takes focus as a grid does: its focus listener hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHorizotalGridViewTest {

    @Test
    public void theGridTakingFocusTellsItsFocusListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeHorizotalGridView grid = new HomeHorizotalGridView(activity, null);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.singletonList("Living room")));
        grid.setFocusable(true);
        // requestFocus is refused in touch mode for views that are not focusable in touch mode, so
        // both flags are set.
        grid.setFocusableInTouchMode(true);
        activity.setContentView(grid);
        final List<Boolean> told = new ArrayList<>();
        // The listener is attached after setContentView, so the list records only the change that
        // requestFocus causes.
        grid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                told.add(hasFocus);
            }
        });

        grid.requestFocus();

        assertEquals(Collections.singletonList(true), told);
    }
}
