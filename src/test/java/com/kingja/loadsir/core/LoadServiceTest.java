package com.kingja.loadsir.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadServiceTest {

    public static class EmptyCallback extends Callback {
        @Override
        protected int onCreateView() {
            return android.R.layout.simple_list_item_1;
        }
    }

    public static class KeepTapCallback extends EmptyCallback {
        @Override
        protected boolean onReloadEvent(Context context, View view) {
            return true;
        }
    }

    @Test
    public void registeredViewIsSwappedWithTheStatePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        View before = new View(activity);
        TextView content = new TextView(activity);
        parent.addView(before);
        parent.addView(content);
        final List<View> reloads = new ArrayList<>();

        LoadService<List<String>> service = new LoadSir.Builder()
                .addCallback(new EmptyCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build()
                .register(content, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        reloads.add(v);
                    }
                }, new Convertor<List<String>>() {
                    @Override
                    public Class<? extends Callback> map(List<String> list) {
                        return list.isEmpty() ? EmptyCallback.class : SuccessCallback.class;
                    }
                });

        // the view now sits in a frame at its old place
        FrameLayout frame = (FrameLayout) parent.getChildAt(1);
        assertSame(frame, content.getParent());
        assertEquals(View.VISIBLE, content.getVisibility());

        service.showWithConvertor(new ArrayList<String>());
        View page = frame.getChildAt(1);
        assertNotSame(content, page);
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        page.performClick();
        assertEquals(1, reloads.size());

        service.showSuccess();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void transportReachesThePageAndOnReloadEventKeepsTheTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(activity);
        TextView content = new TextView(activity);
        parent.addView(content);
        final List<View> reloads = new ArrayList<>();
        final List<View> ordered = new ArrayList<>();

        LoadService service = new LoadSir.Builder()
                .addCallback(new KeepTapCallback())
                .build()
                .register(content, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        reloads.add(v);
                    }
                });
        assertEquals(View.VISIBLE, content.getVisibility());
        service.setCallBack(KeepTapCallback.class, new Transport() {
            @Override
            public void order(Context context, View view) {
                ordered.add(view);
            }
        });
        service.showCallback(KeepTapCallback.class);
        assertEquals(View.VISIBLE, ordered.get(0).getVisibility());
        ordered.get(0).performClick();
        assertEquals(0, reloads.size());
    }
}
