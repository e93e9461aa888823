/*
 * Robolectric test of the camera state layer, set as a plain activity's whole content view. It
 * checks that the state icon is shown and that a click on the icon's parent reaches the registered
 * listener.
 */
package com.mm.android.lc.mainpage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mm.android.lc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseCameraLayerTest {

    /**
     * The layer on a screen shows its camera state icon, and a tap on it reaches the listener.
     */
    @Test
    public void theLayerShowsItsStateAndTakesATap() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Built in code with a null attribute set rather than inflated from XML.
        CloseCameraLayer layer = new CloseCameraLayer(activity, null);
        activity.setContentView(layer);
        // A one-element array lets the anonymous listener set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] tapped = {false};
        layer.setOnCameraStateListener(new CloseCameraLayer.OnCameraStateListener() {
            @Override
            public void onStateClick(View view, boolean cameraOn) {
                tapped[0] = true;
            }
        });

        View icon = layer.findViewById(R.id.camera_state_icon);
        assertNotNull(icon);
        assertTrue(icon.isShown());
        ((View) icon.getParent()).performClick();
        // The click was made on the icon's parent, so this passes only if that view forwards taps
        // to the listener.
        assertTrue(tapped[0]);
    }
}
