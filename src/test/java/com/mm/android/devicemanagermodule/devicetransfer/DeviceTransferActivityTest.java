package com.mm.android.devicemanagermodule.devicetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.DeviceInfo;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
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
 * Transferring a device, opened by its route as the device detail page's menu opens it: with the
 * code sent to the owner's phone, which the page names, and the friend's account, the cloud gives
 * the device to the friend and the page closes; the owner's device list no longer has it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTransferActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void transfersTheDeviceToTheFriend() throws Exception {
        DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001");
        ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceTransferActivity")
                .withString("DEVICE_UUID", device.getUuid()).withString("DEVICE_CATALOG", device.getCatalog().name())
                .withBoolean("IS_DELETE_DEVICE_DATA", false).navigation(RuntimeEnvironment.getApplication());
        Intent started = UserCloud.startedActivity();
        DeviceTransferActivity activity = Robolectric.buildActivity(DeviceTransferActivity.class, started).setup().get();
        UserCloud.settle();

        // the page names alice's phone (the data file's), where the code goes
        final String account = "13800000001";
        assertEquals(activity.getString(R.string.common_phone_valid_code_send, account),
                ((TextView) activity.findViewById(R.id.tv_valid_account_tip)).getText().toString());
        ViewGroup codeField = (ViewGroup) activity.findViewById(R.id.et_valid_code);
        codeField.getChildAt(0).performClick();
        UserCloud.settleUntil(() -> cloud.validCodeSentTo(account) != null, 15000);
        String code = cloud.validCodeSentTo(account);
        assertNotNull(code);

        ((EditText) activity.findViewById(R.id.et_transfer_account)).setText("bob");
        ((EditText) codeField.getChildAt(1)).setText(code);
        activity.findViewById(R.id.tv_transfer).performClick();
        UserCloud.settleUntil(activity::isFinishing, 15000);

        assertTrue(activity.isFinishing());
        assertFalse(BusinessServiceHolder.getInstance().queryDeviceList(new ArrayList<String>(), true).devList.containsKey(device.getUuid()));
    }
}
