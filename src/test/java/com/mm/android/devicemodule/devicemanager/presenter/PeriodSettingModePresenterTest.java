/*
 * Checks which mode radio button the defence period page selects for the time slices it is given
 * in the "TIME_SLICES_LIST" extra. The test builds one slice for each Period value and adds a
 * second Sunday slice. It then opens DefencePeriodSettingActivity for device CAM0001, channel 0,
 * with a signed-in cloud. After the cloud settles, it reads the checked button of
 * period_setting_type_rg.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioGroup;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefencePeriodSettingActivity;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The defence periods page opens in the mode that the channel's periods are in.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodSettingModePresenterTest {
    /**
     * A server per test, started signed in and stopped afterwards.
     */
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        // Unlike the other tests, one call both starts the server and signs in.
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** Weekdays alike, Sunday with one period more than Saturday: the custom mode, not work. */
    @Test
    public void aSundayWithAPeriodMoreThanSaturdayOpensInCustomMode() throws Exception {
        ArrayList<TimeSlice> slices = new ArrayList<>();
        // One slice for each Period value. Saturday and Sunday run T090000–T120059 and the other
        // days run T080000–T180059, with times written as T followed by hours, minutes and
        // seconds.
        for (InterfaceConstant.Period day : InterfaceConstant.Period.values()) {
            if (day == InterfaceConstant.Period.Saturday || day == InterfaceConstant.Period.Sunday) {
                slices.add(new TimeSlice(day.name(), "T090000", "T120059"));
            } else {
                slices.add(new TimeSlice(day.name(), "T080000", "T180059"));
            }
        }
        // Sunday now has two slices and Saturday one, so the weekend days differ and the expected
        // mode is custom_btn.
        slices.add(new TimeSlice(InterfaceConstant.Period.Sunday.name(), "T140000", "T160059"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefencePeriodSettingActivity.class);
        intent.putExtra("device_id", "CAM0001");
        intent.putExtra("channel_id", "0");
        intent.putExtra("TIME_SLICES_LIST", slices);
        // Built from the raw class, so the result is held with a wildcard type argument.
        DefencePeriodSettingActivity<?> activity = Robolectric.buildActivity(DefencePeriodSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        assertEquals(R.id.custom_btn, ((RadioGroup) activity.findViewById(R.id.period_setting_type_rg)).getCheckedRadioButtonId());
    }
}
