package com.mm.android.lc.unbinddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.business.device.DeviceManager;
import com.android.business.entity.AddUnbindApplyInfo;
import com.android.business.entity.UnbindApplyInfo;
import com.mm.android.lc.R;
import com.mm.android.lc.mine.ServiceCenterActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Service centre -> Unbind a device: an application filed (as the apply page files it once its
 * pictures are up) is listed, waiting for review, when the apply page comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnbindApplyTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void aFiledApplicationIsListed() throws Exception {
        ServiceCenterActivity centre = Robolectric.buildActivity(ServiceCenterActivity.class).setup().get();
        centre.findViewById(R.id.rl_device_unbind_item).performClick();
        Intent listIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals(UnbindApplyActivity.class.getName(), listIntent.getComponent().getClassName());
        UnbindApplyActivity list = Robolectric.buildActivity(UnbindApplyActivity.class, listIntent).setup().visible().get();
        View empty = list.findViewById(R.id.empty_layout);
        UserCloud.settleUntil(empty::isShown, 15000);
        list.findViewById(R.id.unbind_apply_empty_btn).performClick();
        ShadowActivity.IntentForResult apply = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(UnbindApplyAddActivity.class.getName(), apply.intent.getComponent().getClassName());

        AddUnbindApplyInfo info = new AddUnbindApplyInfo();
        info.setApplicant("Alice");
        info.setPhoneNum("13800000001");
        info.setDeviceCode("CAM0004");
        info.setDevicePicUrl("/files/1");
        info.setIdFrontPicUrl("/files/2");
        info.setIdBacPicUrl("/files/3");
        info.setSignPic("/files/4");
        boolean[] done = new boolean[1];
        DeviceManager.getInstance().applyUnbind(info, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                done[0] = msg.what == 1;
            }
        });
        UserCloud.settleUntil(() -> done[0], 15000);
        shadowOf(list).receiveResult(apply.intent, Activity.RESULT_OK, null);

        RecyclerView records = list.findViewById(R.id.unbind_record_list);
        UserCloud.settleUntil(() -> records.isShown() && records.getChildCount() == 1, 15000);
        ArrayList<View> found = new ArrayList<>();
        // the list shows the serial spaced out, as the apply page's success shows it
        records.findViewsWithText(found, UnbindApplyInfo.transformSN("CAM0004"), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        records.findViewsWithText(found, list.getString(R.string.device_unbind_pending), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size());
        // filed today: the row shows the time of day it was filed
        TextView filed = records.getChildAt(0).findViewById(R.id.create_time);
        assertTrue(filed.getText().toString(), filed.getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
