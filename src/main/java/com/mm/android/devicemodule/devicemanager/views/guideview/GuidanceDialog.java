/*
 * Runs a once-per-user guide. Callers queue items with addItem, then call start, which shows a
 * full-screen transparent dialog that highlights each item's view in turn through a
 * GuidanceLayout. Each tap release moves to the next item. After the last item the finish listener
 * runs and the dialog dismisses; with nothing queued, start calls the listener without showing
 * anything. Shown state is kept in preferences under the item key joined with the current user id,
 * so addItem skips items already seen.
 */
package com.mm.android.devicemodule.devicemanager.views.guideview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class GuidanceDialog extends AppCompatDialog {

    private PreferenceHelper settings;
    private GuidanceLayout layout;

    private int statusBarHeight;
    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener finishListener;

    private int[] location = new int[2];
    private List<GuidanceItem> items;
    private int currentIndex = 0;

    public GuidanceDialog(@NonNull Context context) {
        super(context);
        initWindow(context);
    }

    private void initWindow(Context context) {
        // Back presses and outside touches never close it; only the tap sequence in onTouchEvent
        // ends the guide.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Stays 0 if the platform dimen is missing, so showItem then uses window coordinates
        // unchanged.
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        }
        settings = PreferenceHelper.getInstance(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        layout = new GuidanceLayout(getContext());
        // Non-clickable so the layout does not consume touches and they reach onTouchEvent.
        layout.setClickable(false);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // -1 is MATCH_PARENT for both width and height.
            getWindow().setLayout(-1, -1);
        }
    }


    public void addItem(GuidanceItem item) {
        // 已经弹过的不再弹出
        if (item != null && !settings.getBoolean(item.getKey() + ProviderFactory.getUserProvider().getUserId())) {
            // The list is created lazily, so it stays null when every item was already shown, and
            // start then finishes at once.
            if (items == null) {
                items = new ArrayList<GuidanceItem>();
            }

            items.add(item);
        }
    }

    public void start(OnFinishListener l) {
        finishListener = l;
        if (items != null && !items.isEmpty()) {
            show();
            // onDetachedFromWindow nulls layout after a dismiss, so a second start rebuilds it
            // here when onCreate does not run again for this dialog.
            if (layout == null) {
                layout = new GuidanceLayout(getContext());
                layout.setClickable(false);
                setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            currentIndex = 0;
            showItem(currentIndex);
        } else {
            if (finishListener != null)
                finishListener.onFinish();
        }
    }

    private void showItem(int index) {
        GuidanceItem item = items.get(index);
        if (item != null) {
            View target = item.getView();
            // 标记准备弹出的guide
            settings.putBoolean(item.getKey()+ ProviderFactory.getUserProvider().getUserId(), true);

            // Example: a target at window y 300 with a 72 px status bar is highlighted at top 228
            // in the layout.
            target.getLocationInWindow(location);
            layout.showGuide(target, item.getHint(), location[0], location[1] - statusBarHeight);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (layout != null) {
            layout.reset();
            layout = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Every release advances, wherever it lands; an index equal to size means the last
            // item was already shown.
            currentIndex++;
            if (items != null && !items.isEmpty() && currentIndex < items.size()) {
                showItem(currentIndex);
            } else {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                dismiss();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }
}
