/*
 * Drives the abnormal sound alarm page of a camera through Robolectric against a signed-in cloud
 * stub. After the alarm switch is tapped, the volume row must show its label once, at the 60
 * level. The row then opens the volume picker, where a tap at the middle of the scale is saved.
 * Both the same row and a freshly built page must then read the 70 level. The stub is started
 * inside the test and stopped in stop(), so the test must assign cloud before anything else.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The abnormal sound alarm page of the living room camera, which checks sound levels, its volume at 60. */
@RunWith(RobolectricTestRunner.class)
public class AbAlarmSoundActivityTest {
    private CloudServer cloud;

    /**
     * Stops this test's stub after it runs, so the next test starts its own.
     */
    @After
    public void stop() {
        cloud.stop();
    }

    /** Turned on, the page shows the volume row, which reads its label once. */
    @Test
    public void theVolumeRowReadsItsLabelOnce() throws Exception {
        // Must come before buildActivity, whose setup runs the page against this stub.
        cloud = ManagerCloud.startSignedIn();
        // The extras name the camera CAM0001, channel 0. The same intent is reused at the end to
        // open the page a second time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbAlarmSoundActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0");
        AbAlarmSoundActivity page = Robolectric.buildActivity(AbAlarmSoundActivity.class, intent).setup().get();
        UserCloud.settle();
        // Clicks the inner switch of the alarm row, turning it on. The wait below then holds until
        // the volume row's name has been filled in.
        page.findViewById(R.id.ab_alarm_sound_switch).findViewById(R.id.common_item_switch).performClick();
        CommonItem volume = page.findViewById(R.id.sound_volume);
        UserCloud.settleUntil(() -> !volume.getName().isEmpty(), 15000);

        String label = page.getString(R.string.device_manager_sound_volume);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects each view whose text contains the label, ignoring case.
        // Exactly one match means the label is not repeated elsewhere in the row.
        volume.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The expected name is the size format filled with the 60 level's string, the camera's
        // starting volume.
        assertEquals(page.getString(R.string.device_manager_sound_volume_size, page.getString(R.string.device_manager_sound_volume_60)), volume.getName());

        // the row opens the volume page; its scale's middle step (70) is saved, and the row and the
        // page opened again read it
        volume.performClick();
        // The row starts the picker for a result. Its intent is taken here and used both to build
        // the picker and to hand the result back to the page.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        SoundVolumeActivity picker = Robolectric.buildActivity(SoundVolumeActivity.class, pick).setup().visible().get();
        UserCloud.settle();
        SoundVolumeView scale = picker.findViewById(R.id.sound_volume_view);
        // The scale is drawn once onto a bitmap of its own size before it is touched. visible()
        // above is what gives it a laid-out width and height.
        scale.draw(new Canvas(Bitmap.createBitmap(scale.getWidth(), scale.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // Only a DOWN event is sent, at the centre: for example, width 400 and height 100 give x
        // 200, y 50. The pick is expected from that event alone.
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, scale.getWidth() / 2f, scale.getHeight() / 2f, 0));
        // The title bar's right button saves the pick. The wait that follows ends when the picker
        // finishes.
        picker.findViewById(R.id.mobile_common_title_right).performClick();
        UserCloud.settleUntil(picker::isFinishing, 15000);
        // Robolectric does not route a finished activity's result back by itself. The picker's
        // result code and data are delivered to the page by hand, with the original request
        // intent.
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String seventy = page.getString(R.string.device_manager_sound_volume_size, page.getString(R.string.device_manager_sound_volume_70));
        assertEquals(seventy, volume.getName());
        // A second page built from the same intent shares no views with the first, so reading 70
        // here means the saved value was loaded anew.
        AbAlarmSoundActivity again = Robolectric.buildActivity(AbAlarmSoundActivity.class, intent).setup().get();
        CommonItem volumeAgain = again.findViewById(R.id.sound_volume);
        UserCloud.settleUntil(() -> seventy.equals(volumeAgain.getName()), 15000);
        assertEquals(seventy, volumeAgain.getName());
    }
}
