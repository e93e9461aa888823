/*
 * Drives ContentForceReadDialog through a real fragment manager while Robolectric's paused main
 * looper advances time only when told to. The first test taps Agree 2 s in and expects no onAgree
 * and a label with a one-digit count. It then moves time 5 s further and expects the tap to count.
 * The second test taps Decline at 2 s and expects the dialog to be gone, and still gone after the
 * rest of the countdown has passed.
 */
package com.mm.android.mobilecommon.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The agreement that fits without scrolling, as Home's add button shows it: Agree takes no tap
 * while its 5 s countdown runs, and takes one once it ends; Decline ends the countdown with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentForceReadDialogTest {

    @Test
    public void agreeTakesATapOnlyAfterTheCountdown() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array, so that the anonymous listener can change the count.
        final int[] agreed = {0};
        final ContentForceReadDialog dialog = ContentForceReadDialog.newInstance("Short terms.");
        dialog.setListener(new ContentForceReadDialog.OnContentReadListener() {
            @Override
            public void onGiveUp() {
                // Dismissing is the listener's job; the test does it here so that declining closes
                // the dialog.
                dialog.dismiss();
            }

            @Override
            public void onAgree() {
                agreed[0]++;
                dialog.dismiss();
            }
        });
        // The class name is the tag, which the second test uses to look the dialog up again.
        dialog.show(screen.getSupportFragmentManager(), dialog.getClass().getName());
        // Runs only the work due within the first 2 s, so the 5 s countdown is still going.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        TextView agree = dialog.getView().findViewById(R.id.tv_agree);
        touch(agree);
        assertEquals(0, agreed[0]);
        assertTrue(agree.getText().toString().matches("I have read and agree \\(\\ds\\)"));

        // 2 s plus 5 s is 7 s, past the end of the countdown, so Agree should now take the tap.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        touch(agree);
        assertEquals(1, agreed[0]);
    }

    @Test
    public void declineDuringTheCountdownEndsIt() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ContentForceReadDialog dialog = ContentForceReadDialog.newInstance("Short terms.");
        dialog.setListener(new ContentForceReadDialog.OnContentReadListener() {
            @Override
            public void onGiveUp() {
                dialog.dismiss();
            }

            @Override
            public void onAgree() {
            }
        });
        dialog.show(screen.getSupportFragmentManager(), dialog.getClass().getName());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        touch((TextView) dialog.getView().findViewById(R.id.tv_give_up));
        // Moving past the remaining countdown checks that the dialog stays removed once its later
        // ticks would have run.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(dialog.getClass().getName()));
    }

    /** A finger down and up on the view, as a phone sends it. */
    private static void touch(TextView view) {
        // Down and up at the same time and place make a click. They go through dispatchTouchEvent,
        // unlike performClick, so the view's enabled or clickable state set by the dialog is
        // respected.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs anything that the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
