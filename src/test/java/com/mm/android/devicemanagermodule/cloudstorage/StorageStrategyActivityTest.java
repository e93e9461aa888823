package com.mm.android.devicemanagermodule.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.buycloud.BuyCloudActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud storage page of a channel, opened by its route as the device detail page's cloud
 * storage row opens it: it shows the channel's storage strategy from the cloud (CAM0003 has none
 * yet, and a trial), its trial entry opens the trial plan and its buy entry opens the cloud package
 * purchase for the same channel; the trial taken, the page shows it as the channel's plan and My
 * cloud storage services list it.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageStrategyActivityTest {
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
    public void showsTheStrategyAndOpensTheTrialAndThePurchase() throws Exception {
        ChannelInfo channel = ProviderManager.getChannelCacheProvider().getChannel("CAM0003", 0);
        ARouter.getInstance().build("/DeviceManagerModule/activity/StorageStrategyActivity")
                .withString("CHANNEL_UUID", channel.getUuid()).withString("DEVICE_SNCODE", "CAM0003")
                .navigation(RuntimeEnvironment.getApplication());
        Intent started = UserCloud.startedActivity();
        StorageStrategyActivity activity = Robolectric.buildActivity(StorageStrategyActivity.class, started).setup().get();
        final TextView type = (TextView) activity.findViewById(R.id.storage_strategy_type);
        UserCloud.settleUntil(() -> type.getText().length() > 0, 5000);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.common_none), type.getText().toString());

        View trial = activity.findViewById(R.id.ll_trial_storage_strategy);
        assertTrue(trial.isShown());
        trial.performClick();
        UserCloud.settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        Intent trialPlan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DefaultStrategyActivity.class.getName(), trialPlan.getComponent().getClassName());

        activity.findViewById(R.id.ll_buy_storage_strategy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BuyCloudActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(channel.getUuid(), buy.getStringExtra("CHANNEL_UUID"));

        // the trial taken, the channel's page shows it as its plan and offers it no more
        DefaultStrategyActivity trialPage = Robolectric.buildActivity(DefaultStrategyActivity.class, trialPlan).setup().get();
        UserCloud.settle();
        trialPage.findViewById(R.id.btn_use_confirm).performClick();
        UserCloud.settleUntil(trialPage::isFinishing, 5000);
        StorageStrategyActivity again = Robolectric.buildActivity(StorageStrategyActivity.class, started).setup().get();
        final TextView plan = (TextView) again.findViewById(R.id.storage_strategy_type);
        UserCloud.settleUntil(() -> plan.getText().length() > 0, 5000);
        assertEquals("3-day cloud storage, free trial", plan.getText().toString());
        assertFalse(again.findViewById(R.id.ll_trial_storage_strategy).isShown());

        // and My cloud storage services lists it, in use
        again.findViewById(R.id.ll_mine_storage_strategy).performClick();
        StorageStrategyListActivity services = Robolectric.buildActivity(StorageStrategyListActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().visible().get();
        final ListView list = (ListView) services.findViewById(R.id.could_storage_combo);
        UserCloud.settleUntil(() -> list.getAdapter() != null, 5000);
        assertEquals(1, list.getAdapter().getCount());
        StorageStrategyInfo listed = (StorageStrategyInfo) list.getAdapter().getItem(0);
        assertEquals("3-day cloud storage, free trial", listed.getStrategiesElement().getName());
        assertEquals(ChannelInfo.CloudStorageState.Useing, listed.getStatus());
    }
}
