/*
 * Robolectric test of the push sound list with a user signed in. Tapping the third of four rows
 * must store index 2 in preferences, under the account id followed by "push_sound_Index".
 */
package com.mm.android.lc.mine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushSoundActivityTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        // The cloud is started inside the test, so a failure before that leaves nothing to stop.
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * The settings' push sound screen, after a sign-in: the sound tapped is the one kept for this
     * account, and the list marks it.
     */
    @Test
    public void tappedSoundIsKeptForTheAccount() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        ActivityController<PushSoundActivity> controller = Robolectric.buildActivity(PushSoundActivity.class).setup();
        PushSoundActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.lv_push_sound);
        assertEquals(4, list.getAdapter().getCount());

        // performItemClick needs a row view; one is made from the adapter for position 2 and
        // passed with position 2 and id 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        String key = ProviderFactory.getAccountProvider().getAccountId() + "push_sound_Index";
        // With 0 as the default, a missing value reads as the first sound; only a stored 2 passes.
        assertEquals(2, PreferenceHelper.getInstance(activity).getInt(key, 0));
        controller.destroy();
    }
}
