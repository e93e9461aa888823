/*
 * Builds the share package description page from an explicit intent that carries the description
 * text, and checks that its close button has a drawable. No cloud server is started, so only the
 * page's own layout and extras are involved.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageButton;

import com.mm.android.devicemanagermodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A share package's description, as the package list opens it. */
@RunWith(RobolectricTestRunner.class)
public class SharedStrategyDescriptionActivityTest {

    /** Its close button shows a picture. */
    @Test
    public void theCloseButtonShowsAPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedStrategyDescriptionActivity.class)
                .putExtra("SHARE_STRATEGY_DESCRIPTION", "Five more people may watch");
        SharedStrategyDescriptionActivity page = Robolectric.buildActivity(SharedStrategyDescriptionActivity.class, intent).setup().get();
        assertNotNull(((ImageButton) page.findViewById(R.id.device_share_close)).getDrawable());
    }
}
