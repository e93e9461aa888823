/*
 * Follows the unbind application from the service centre through to the listed record. The centre
 * opens the unbind list, and the list's empty-state button starts the apply page for a result. The
 * form's three text fields are filled, and each of the four picture slots gets a JPEG through the
 * album entry of a menu. Submitting starts FileShareService once per picture, and the test builds
 * and runs each started service by hand. Once the page shows the sent serial, it must have set
 * RESULT_OK. Passing that result back to the list must then make the list show one pending record
 * with an HH:mm creation time.
 */
package com.mm.android.lc.unbinddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.mine.ServiceCenterActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UnbindApplyAddFragmentTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * Service centre -> Unbind a device -> Apply: an application with its four pictures, each picked
     * from the album. Submit uploads them one by one (FileShareService, to the address the cloud
     * gives) and sends the application, which the unbind page lists, waiting for review since the
     * time of day it was filed, when the apply page comes back.
     */
    @Test
    public void anApplicationWithFourPicturesIsSentAndListed() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        ServiceCenterActivity centre = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        centre.findViewById(R.id.rl_device_unbind_item).performClick();
        Intent listIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals(UnbindApplyActivity.class.getName(), listIntent.getComponent().getClassName());
        // visible() attaches the window, and isShown needs that: without it the empty layout and
        // record list never report being shown.
        UnbindApplyActivity list = Robolectric.buildActivity(UnbindApplyActivity.class, listIntent).setup().visible().get();
        View empty = list.findViewById(R.id.empty_layout);
        // The empty state must be showing before its button is clicked, because it appears only
        // after the list's load completes.
        UserCloud.settleUntil(empty::isShown, 15000);
        list.findViewById(R.id.unbind_apply_empty_btn).performClick();
        // The intent is kept in apply so the apply page can be built from it and its result routed
        // back to the list with receiveResult.
        ShadowActivity.IntentForResult apply = shadowOf(list).getNextStartedActivityForResult();
        UnbindApplyAddActivity page = Robolectric.buildActivity(UnbindApplyAddActivity.class, apply.intent).setup().get();
        UserCloud.settle();
        ((EditText) page.findViewById(R.id.input_name)).setText("Alice Smith");
        ((EditText) page.findViewById(R.id.input_contact)).setText("13800000001");
        ((EditText) page.findViewById(R.id.input_sn)).setText("CAM0004");
        // Slot order fixes each picture's index: slot i is given media id i + 1, so the four
        // pictures get distinct URIs 1 to 4.
        int[] slots = {R.id.add_device_pic, R.id.add_card_correct_pic, R.id.add_card_oppose_pic, R.id.add_guarantee_pic};
        for (int i = 0; i < slots.length; i++) {
            pickFromAlbum(page, slots[i], i + 1);
        }

        // The submit button gets a raw down/up through touch rather than performClick, as the
        // picture slots do.
        touch(page.findViewById(R.id.unbind_apply_btn));
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        final TextView sent = page.findViewById(R.id.show_device_sn);
        // One service start is expected per picture. Each one is taken off the application's queue
        // in turn, after waiting for it to appear.
        for (int i = 0; i < 4; i++) {
            UserCloud.settleUntil(() -> application.peekNextStartedService() != null, 15000);
            // The service is built from the dequeued intent, created, and given a single command
            // whose start id runs from 1 to 4.
            Robolectric.buildService(FileShareService.class, application.getNextStartedService()).create().startCommand(0, i + 1);
        }
        // The sent serial being shown marks the submission as finished, and only after that is the
        // page's result code checked.
        UserCloud.settleUntil(() -> sent.isShown(), 15000);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Delivers the apply page's RESULT_OK to the list as the finishing page would; the list is
        // then expected to show exactly one record.
        shadowOf(list).receiveResult(apply.intent, Activity.RESULT_OK, null);
        RecyclerView records = list.findViewById(R.id.unbind_record_list);
        UserCloud.settleUntil(() -> records.isShown() && records.getChildCount() == 1, 15000);
        View row = records.getChildAt(0);
        // Spaces are removed before comparing, so the serial matches whether or not the row
        // displays it grouped.
        assertEquals("CAM0004", ((TextView) row.findViewById(R.id.device_sn)).getText().toString().replace(" ", ""));
        assertEquals(list.getString(R.string.device_unbind_pending), ((TextView) row.findViewById(R.id.device_unbind_status)).getText().toString());
        String filed = ((TextView) row.findViewById(R.id.create_time)).getText().toString();
        // Only an HH:mm form is accepted, for example 14:05, and the text itself is the failure
        // message.
        assertTrue(filed, filed.matches("\\d\\d:\\d\\d"));
    }

    /** Touches the slot, taps the menu's album entry and answers the album's pick with a JPEG. */
    private static void pickFromAlbum(Activity page, int slot, int n) throws Exception {
        // The touch opens a menu as a child dialog fragment of the form in R.id.comment, and
        // settling lets that menu appear before it is looked up.
        touch(page.findViewById(slot));
        UserCloud.settle();
        Fragment form = ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager().findFragmentById(R.id.comment);
        // The menu is taken to be the form's first child fragment, so no other child fragment may
        // be attached ahead of it.
        DialogFragment menu = (DialogFragment) form.getChildFragmentManager().getFragments().get(0);
        ArrayList<View> items = new ArrayList<>();
        // The album entry is found by its displayed text rather than by an id, and items.get(0)
        // throws if no view carries that text.
        menu.getDialog().getWindow().getDecorView().findViewsWithText(items, page.getString(R.string.dev_get_photo_from_photo),
                View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        UserCloud.settle();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 64 by 48 JPEG at quality 90 is encoded, so anything that decodes the picked image
        // gets valid bytes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Each call gets its own media URI from n, and the content resolver is told to serve the
        // JPEG for that URI.
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n);
        // The supplier builds a new stream each time it is asked, so the same picture can be
        // opened more than once.
        shadowOf(page.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Answers the album request with RESULT_OK and the picked URI as its data, as a gallery
        // would.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        UserCloud.settle();
    }

    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        // (1, 1) is in the view's own coordinates, just inside its top-left corner, and DOWN and
        // UP share one timestamp.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
