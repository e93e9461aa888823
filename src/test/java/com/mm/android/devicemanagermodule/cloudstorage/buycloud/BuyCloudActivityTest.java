package com.mm.android.devicemanagermodule.cloudstorage.buycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.CloudStrategy;
import com.android.business.entity.StorageStrategyInfo;
import com.android.business.provider.ProviderManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.cloudstorage.BuyStrategyActivity;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyActivity;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyListActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Buying cloud storage, opened as the cloud storage page opens it: it lists the plans the cloud
 * sells; its card link's page, whose confirm waits for a number, shows the plan of a card the
 * cloud knows, from the end of the plan in use, to the day it is listed to once used, and refuses
 * another number.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCloudActivityTest {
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
    public void listsThePlansTheCloudSells() throws Exception {
        Intent intent = new Intent().putExtra("CHANNEL_UUID", "CAM0003$4$0").putExtra("DEVICE_SNCODE", "CAM0003").putExtra("CHANNEL_INDEX", 0);
        BuyCloudActivity activity = Robolectric.buildActivity(BuyCloudActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        UserCloud.settleUntil(() -> list.getAdapter() != null, 5000);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("30-day cloud storage, 1 year", ((CloudStrategy) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getName());
        // the "no plans" tip shows only for an empty list
        assertFalse(activity.findViewById(R.id.error_tip_tv).isShown());
    }

    @Test
    public void aCardGivesItsPlanAndAnUnknownOneIsRefused() throws Exception {
        Intent intent = new Intent().putExtra("CHANNEL_UUID", "CAM0003$4$0").putExtra("DEVICE_SNCODE", "CAM0003").putExtra("CHANNEL_INDEX", 0);
        BuyCloudActivity buy = Robolectric.buildActivity(BuyCloudActivity.class, intent).setup().get();
        buy.findViewById(R.id.input_card_password_link).performClick();
        BuyStrategyActivity card = Robolectric.buildActivity(BuyStrategyActivity.class,
                shadowOf(buy).getNextStartedActivityForResult().intent).setup().visible().get();
        TextView number = (TextView) card.findViewById(R.id.et_user_input);
        assertFalse(card.findViewById(R.id.tv_conform).isEnabled());
        number.setText("CARD9999");
        assertTrue(card.findViewById(R.id.tv_conform).isEnabled());
        card.findViewById(R.id.tv_conform).performClick();
        UserCloud.settleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals(card.getString(R.string.mobile_common_bec_common_operate_failed), ShadowToast.getTextOfLatestToast());

        number.setText("CARD1234");
        card.findViewById(R.id.tv_conform).performClick();
        UserCloud.settleUntil(() -> card.findViewById(R.id.storage_type) != null, 5000);
        assertEquals("7-day cloud storage, 1 month", ((TextView) card.findViewById(R.id.storage_type)).getText().toString());

        // with no plan in use, it is in use at once, listed to the day its page promised
        String shown = ((TextView) card.findViewById(R.id.storage_time_count)).getText().toString();
        card.findViewById(R.id.btn_use_confirm).performClick();
        UserCloud.settleUntil(card::isFinishing, 5000);
        StorageStrategyListActivity services = Robolectric.buildActivity(StorageStrategyListActivity.class,
                new Intent().putExtra("CHANNEL_UUID", "CAM0003$4$0")).setup().visible().get();
        final ListView list = (ListView) services.findViewById(R.id.could_storage_combo);
        UserCloud.settleUntil(() -> list.getAdapter() != null, 5000);
        TextView listed = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.storage_time_count);
        assertEquals(shown, listed.getText().toString());
    }

    /**
     * A card bought while the free trial is in use (as its Use this plan puts it in use) starts the
     * day after the trial ends: on its page, and once used, in My cloud storage services, beside
     * the trial still in use.
     */
    @Test
    public void aCardBoughtDuringTheTrialStartsAfterIt() throws Exception {
        Message[] answer = new Message[1];
        // held here until answered: the app's tasks keep their handler only weakly
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                answer[0] = Message.obtain(msg);
            }
        };
        ProviderManager.getChannelProvider().useStorageStrategy(3, "CAM0003$4$0", null, handler);
        UserCloud.settleUntil(() -> answer[0] != null, 5000);
        assertEquals(1, answer[0].what);

        Intent intent = new Intent().putExtra("CHANNEL_UUID", "CAM0003$4$0").putExtra("DEVICE_SNCODE", "CAM0003").putExtra("CHANNEL_INDEX", 0);
        BuyCloudActivity buy = Robolectric.buildActivity(BuyCloudActivity.class, intent).setup().get();
        buy.findViewById(R.id.input_card_password_link).performClick();
        BuyStrategyActivity card = Robolectric.buildActivity(BuyStrategyActivity.class,
                shadowOf(buy).getNextStartedActivityForResult().intent).setup().visible().get();
        ((TextView) card.findViewById(R.id.et_user_input)).setText("CARD1234");
        card.findViewById(R.id.tv_conform).performClick();
        UserCloud.settleUntil(() -> card.findViewById(R.id.storage_time_count) != null, 5000);
        // the trial's 30 days, today the first, end 29 days from today
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 30);
        String from = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(start.getTime());
        String shown = ((TextView) card.findViewById(R.id.storage_time_count)).getText().toString();
        assertTrue(shown, shown.startsWith(from));

        card.findViewById(R.id.btn_use_confirm).performClick();
        UserCloud.settleUntil(card::isFinishing, 5000);
        StorageStrategyListActivity services = Robolectric.buildActivity(StorageStrategyListActivity.class,
                new Intent().putExtra("CHANNEL_UUID", "CAM0003$4$0")).setup().visible().get();
        final ListView list = (ListView) services.findViewById(R.id.could_storage_combo);
        UserCloud.settleUntil(() -> list.getAdapter() != null, 5000);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(ChannelInfo.CloudStorageState.Useing, ((StorageStrategyInfo) list.getAdapter().getItem(0)).getStatus());
        TextView listed = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.storage_time_count);
        assertEquals(shown, listed.getText().toString());
    }

    /**
     * A card used after cloud storage is turned off (its switch, as the cloud storage page turns it
     * off) is the channel's plan from the day after the stopped one ends: on the cloud storage
     * page and in My cloud storage services, as its page promised.
     */
    @Test
    public void aCardUsedAfterStorageIsTurnedOffStartsAfterTheStoppedPlan() throws Exception {
        Message[] answer = new Message[1];
        // held here until answered: the app's tasks keep their handler only weakly
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                answer[0] = Message.obtain(msg);
            }
        };
        ProviderManager.getChannelProvider().useStorageStrategy(1, "CAM0003$4$0", "CARD1234", handler);
        UserCloud.settleUntil(() -> answer[0] != null, 5000);
        answer[0] = null;
        ProviderManager.getChannelProvider().closeStorageStrategy("CAM0003$4$0", handler);
        UserCloud.settleUntil(() -> answer[0] != null, 5000);
        assertEquals(1, answer[0].what);

        Intent intent = new Intent().putExtra("CHANNEL_UUID", "CAM0003$4$0").putExtra("DEVICE_SNCODE", "CAM0003").putExtra("CHANNEL_INDEX", 0);
        BuyCloudActivity buy = Robolectric.buildActivity(BuyCloudActivity.class, intent).setup().get();
        buy.findViewById(R.id.input_card_password_link).performClick();
        BuyStrategyActivity card = Robolectric.buildActivity(BuyStrategyActivity.class,
                shadowOf(buy).getNextStartedActivityForResult().intent).setup().visible().get();
        ((TextView) card.findViewById(R.id.et_user_input)).setText("CARD1234");
        card.findViewById(R.id.tv_conform).performClick();
        UserCloud.settleUntil(() -> card.findViewById(R.id.storage_time_count) != null, 5000);
        String shown = ((TextView) card.findViewById(R.id.storage_time_count)).getText().toString();
        card.findViewById(R.id.btn_use_confirm).performClick();
        UserCloud.settleUntil(card::isFinishing, 5000);

        StorageStrategyActivity page = Robolectric.buildActivity(StorageStrategyActivity.class, intent).setup().get();
        final TextView plan = (TextView) page.findViewById(R.id.storage_strategy_type);
        UserCloud.settleUntil(() -> plan.getText().length() > 0, 5000);
        assertEquals(shown, page.getString(R.string.cloud_storage_time_to,
                ((TextView) page.findViewById(R.id.storage_strategy_creattime)).getText(),
                ((TextView) page.findViewById(R.id.storage_strategy_overtime)).getText()));
        page.findViewById(R.id.ll_mine_storage_strategy).performClick();
        StorageStrategyListActivity services = Robolectric.buildActivity(StorageStrategyListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        final ListView list = (ListView) services.findViewById(R.id.could_storage_combo);
        UserCloud.settleUntil(() -> list.getAdapter() != null, 5000);
        TextView listed = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.storage_time_count);
        assertEquals(shown, listed.getText().toString());
    }
}
