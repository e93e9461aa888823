package com.mm.android.devicemanagermodule.speechinteraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The weather page of a camera's speech interaction, as its settings open it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingFragmentTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * The area search opens the picker with the bundled places: provinces and their cities; the
     * place picked is saved, and the toast says so. The page, drawn over the speech page, has a
     * background of its own and the locate button its picture.
     */
    @Test
    public void theAreaPickerListsPlacesAndAPickedOneIsSaved() throws Exception {
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
        SpeechInteractionActivity activity = Robolectric.buildActivity(SpeechInteractionActivity.class,
                new Intent().putExtra("IS_WEATHER_SETTING", true).putExtra("DEVICE_UUID", uuid)).setup().get();
        UserCloud.settleUntil(() -> activity.findViewById(R.id.cam_local_search) != null, 15000);

        activity.findViewById(R.id.cam_local_search).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AbstractWheel provinces = picker.getContentView().findViewById(R.id.province_wheel);
        AbstractWheel cities = picker.getContentView().findViewById(R.id.city_wheel);
        assertTrue(provinces.getViewAdapter().getItemsCount() > 0);
        assertTrue(cities.getViewAdapter().getItemsCount() > 0);

        // a user's second tap comes later than the fast-click window
        ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
        picker.getContentView().findViewById(R.id.confirm).performClick();
        activity.findViewById(com.mm.android.mobilecommon.R.id.mobile_common_title_right).performClick();
        UserCloud.settleUntil(() -> "The weather location is saved".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("The weather location is saved", ShadowToast.getTextOfLatestToast());
        assertNotNull(((View) activity.findViewById(R.id.title).getParent()).getBackground());
        assertNotNull(((ImageView) activity.findViewById(R.id.cam_local_intime)).getDrawable());
    }

    /** Opened with no state from its caller, the speech page reads it and shows its switch, off; a tap turns it on. */
    @Test
    public void theSpeechPageShowsItsSwitch() throws Exception {
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
        SpeechInteractionActivity activity = Robolectric.buildActivity(SpeechInteractionActivity.class,
                new Intent().putExtra("IS_SPEECH_INTERACTION", true).putExtra("DEVICE_UUID", uuid)).setup().get();
        View toggle = activity.findViewById(R.id.tv_speech_interaction_toggle);
        UserCloud.settleUntil(toggle::isShown, 15000);
        assertTrue(toggle.isShown());
        assertFalse(toggle.isSelected());
        toggle.performClick();
        UserCloud.settleUntil(toggle::isSelected, 5000);
        assertTrue(toggle.isSelected());
    }

    /** Opened through its route with no extras at all, the page starts without failing. */
    @Test
    public void aStartWithNoExtrasDoesNotFail() throws Exception {
        SpeechInteractionActivity activity = Robolectric.buildActivity(SpeechInteractionActivity.class, new Intent()).setup().get();
        assertFalse(activity.isFinishing());
    }
}
