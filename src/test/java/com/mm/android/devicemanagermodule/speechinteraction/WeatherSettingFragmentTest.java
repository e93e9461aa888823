package com.mm.android.devicemanagermodule.speechinteraction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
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

    /** The area search opens the picker with the bundled places: provinces and their cities. */
    @Test
    public void theAreaPickerListsPlaces() throws Exception {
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
    }
}
