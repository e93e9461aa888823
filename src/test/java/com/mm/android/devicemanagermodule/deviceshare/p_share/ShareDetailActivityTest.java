/*
 * Walks the share flow through four activities that Robolectric builds separately. After each
 * page's click, next waits for the intent that page started, and that intent is built into the
 * following page. The rights page's result is handed back by calling the share page's
 * onActivityResult directly, after which the test waits for the count and list to update. tick
 * reads which image a selection tick currently shows, so chosen and unchosen rows can be told
 * apart by identity.
 */
package com.mm.android.devicemanagermodule.deviceshare.p_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.deviceshare.DeviceShareSelectFriendActivity;
import com.mm.android.devicemanagermodule.deviceshare.DeviceShareSelectPowerActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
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
 * Sharing a camera from its settings' share row: the share page
 * of the channel lists the friends it is shared with and the count used of the count allowed; Share
 * add picks a friend, then the rights (a chosen friend's or right's tick looks unlike an unchosen
 * one's), and the page lists the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDetailActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static Intent next(Activity from) throws InterruptedException {
        ShadowActivity shadow = shadowOf(from);
        // peek waits without removing the intent, and getNextStartedActivity then takes it, so a
        // second call waits for a newer one. If nothing was started within ten seconds, the result
        // is null.
        UserCloud.settleUntil(() -> shadow.peekNextStartedActivity() != null, 10000);
        return shadow.getNextStartedActivity();
    }

    private static Drawable.ConstantState tick(View row) {
        // getCurrent picks the image shown for the view's present state. Its constant state is
        // shared by equal images, so two ticks are the same reference only when they show the same
        // image.
        return ((ImageView) row.findViewById(R.id.iv_select_status)).getDrawable().getCurrent().getConstantState();
    }

    @Test
    public void theShareEntryListsTheSharesAndASharedFriendJoinsThem() throws Exception {
        Intent settings = new Intent().putExtra("device_id", "CAM0003").putExtra("channel_id", "0");
        DeviceSettingActivity entry = Robolectric.buildActivity(DeviceSettingActivity.class, settings).setup().get();
        UserCloud.settle();
        // the settings' share row, which asks the cloud for the share count as it is made
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case, so the
        // number of matches is checked to be one. The click goes to the label's parent, the
        // clickable row.
        entry.findViewById(com.mm.android.devicemodule.R.id.device_settings_layout).findViewsWithText(rows,
                entry.getString(com.mm.android.devicemodule.R.string.device_manager_device_share), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
        ((View) rows.get(0).getParent()).performClick();
        Intent share = next(entry);
        assertEquals(ShareDetailActivity.class.getName(), share.getComponent().getClassName());
        ShareDetailActivity page = Robolectric.buildActivity(ShareDetailActivity.class, share).setup().get();
        final TextView count = (TextView) page.findViewById(R.id.device_share_count);
        // The count text ends in used/allowed. The greedy pattern strips everything up to the last
        // full-width colon, leaving, for example, "0/10".
        UserCloud.settleUntil(() -> count.getText().toString().endsWith("0/10"), 5000);
        assertEquals("0/10", count.getText().toString().replaceAll(".*：", ""));

        page.findViewById(R.id.ll_share_add).performClick();
        Intent pick = next(page);
        assertEquals(DeviceShareSelectFriendActivity.class.getName(), pick.getComponent().getClassName());
        // The pick page receives the shares left: 10 allowed minus 0 used gives 10.
        assertEquals(10, pick.getIntExtra("LEFT_SHARE_COUNT", 0));
        DeviceShareSelectFriendActivity friends = Robolectric.buildActivity(DeviceShareSelectFriendActivity.class, pick).setup().get();
        final ListView friendList = (ListView) friends.findViewById(R.id.my_friend_listview);
        // Header views come first among the list's children, so the first friend row sits at index
        // getHeaderViewsCount.
        UserCloud.settleUntil(() -> friendList.getChildCount() > friendList.getHeaderViewsCount(), 5000);
        View bob = friendList.getChildAt(friendList.getHeaderViewsCount());
        Drawable.ConstantState unchosen = tick(bob);
        bob.performClick();
        assertNotSame(unchosen, tick(bob));
        friends.findViewById(R.id.tv_share_next).performClick();
        Intent rights = next(friends);
        assertEquals(DeviceShareSelectPowerActivity.class.getName(), rights.getComponent().getClassName());
        DeviceShareSelectPowerActivity power = Robolectric.buildActivity(DeviceShareSelectPowerActivity.class, rights).setup().get();
        ListView powers = (ListView) power.findViewById(R.id.power_listview);
        // rows 3 (control the live video, chosen) and 7 (watch device recordings, not chosen), after the tip
        assertNotSame(tick(powers.getAdapter().getView(3, null, powers)), tick(powers.getAdapter().getView(7, null, powers)));
        power.findViewById(R.id.tv_share_ok).performClick();
        UserCloud.settleUntil(power::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(power).getResultCode());

        // The rights page was built separately from this one, so its result is delivered here by
        // hand.
        page.onActivityResult(0x66, Activity.RESULT_OK, null);
        final ListView shares = (ListView) page.findViewById(R.id.user_list);
        UserCloud.settleUntil(() -> count.getText().toString().endsWith("1/10"), 5000);
        assertEquals("1/10", count.getText().toString().replaceAll(".*：", ""));
        // Header views are left out of the adapter's count, which leaves one share: 1 used of 10.
        assertEquals(1, shares.getAdapter().getCount() - shares.getHeaderViewsCount());
        assertEquals("Bob", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
    }

    /** An accessory's sharing row (the gateway's motion sensor) opens the accessory's share page. */
    @Test
    public void theAccessorysSharingRowOpensItsSharePage() throws Exception {
        Intent settings = new Intent().putExtra("device_id", "GW0001").putExtra("ap_id", "3");
        DeviceSettingActivity entry = Robolectric.buildActivity(DeviceSettingActivity.class, settings).setup().get();
        UserCloud.settle();
        ArrayList<View> rows = new ArrayList<>();
        entry.findViewById(com.mm.android.devicemodule.R.id.device_settings_layout).findViewsWithText(rows,
                entry.getString(com.mm.android.devicemodule.R.string.device_manager_ap_share), View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        Intent share = next(entry);
        assertEquals(ShareDetailActivity.class.getName(), share.getComponent().getClassName());
        // The accessory id from the settings intent is passed to the share page unchanged.
        assertEquals("3", share.getStringExtra("ap_id"));
    }
}
