/*
 * Checks the link between a channel-picking fragment and SelectDeviceAdapter without attaching the
 * fragment to any activity. An anonymous subclass sets the inherited channels list and records the
 * channel passed to onDeviceSelected in the selected field. It leaves its lifecycle hooks empty.
 * The adapter receives the fragment's itemClickListener. One row is created and bound to position
 * 1, and a click on its content view must hand back the second channel.
 */
package com.mm.android.lc.recommend.fragment;

import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.mm.android.lc.R;
import com.mm.android.lc.recommend.adapter.SelectDeviceAdapter;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that picks a channel lists its channels with SelectDeviceAdapter and the base's item
 * click listener; a tapped row hands its channel to onDeviceSelected.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSelectDeviceFragmentTest {

    /**
     * Written only by the anonymous fragment's onDeviceSelected; it stays null if the click never
     * reaches that method.
     */
    private DHChannel selected;

    @Test
    public void tappingAChannelRowSelectsThatChannel() {
        DHChannel first = new DHChannel();
        first.setChannelName("Front door");
        DHChannel second = new DHChannel();
        second.setChannelName("Garden");
        final List<DHChannel> list = new ArrayList<>();
        list.add(first);
        list.add(second);
        BaseSelectDeviceFragment fragment = new BaseSelectDeviceFragment() {
            {
                // An instance initializer sets the base's channels field at construction, because
                // no lifecycle method runs on this unattached fragment.
                channels = list;
            }

            @Override
            public void onDeviceSelected(DHChannel dhChannel) {
                selected = dhChannel;
            }

            @Override
            public void initData(Bundle savedInstanceState) {
            }

            @Override
            public int getLayoutId() {
                return R.layout.common_activity;
            }

            @Override
            protected void bindViews(View view) {
            }

            @Override
            public void onCommonTitleClick(int id) {
            }
        };
        SelectDeviceAdapter adapter = new SelectDeviceAdapter(RuntimeEnvironment.getApplication(), list, fragment.itemClickListener);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding position 1 rather than 0 lets the assertion tell the channels apart; a listener
        // that always used index 0 would hand back the first channel and fail.
        adapter.onBindViewHolder(row, 1);

        row.itemView.findViewById(R.id.content).performClick();

        assertSame(second, selected);
    }
}
