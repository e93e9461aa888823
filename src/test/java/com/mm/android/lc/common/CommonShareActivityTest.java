package com.mm.android.lc.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.mm.android.lc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The share screen shows its share sheet when its window gets the focus, as a phone gives it once
 * the screen is on top, and a second focus shows no second sheet; closing the sheet ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonShareActivityTest {

    @Test
    public void theShareSheetShowsOnceWhenTheWindowGetsTheFocus() {
        Intent intent = new Intent().putExtra("SHARE_URL", "http://example.com/page").putExtra("SHARE_TITLE", "A page");
        ActivityController<CommonShareActivity> controller = Robolectric.buildActivity(CommonShareActivity.class, intent).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        controller.windowFocusChanged(true);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.getContentView().findViewById(R.id.share_fri).isShown());

        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        assertSame(sheet, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        assertFalse(controller.get().isFinishing());
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
    }
}
