/*
 * Edits keys of a door lock (LOCK0001, channel 0) the way the key list opens them. runUntil steps
 * the main looper's clock because the pages load on delayed posts. keys() builds the list and
 * waits until it shows a given number of key kinds (groups). edit() finds the group whose first
 * child has a given name, clicks it and builds the edit page from the started intent. names()
 * reads every child's title. One test renames one key and deletes another, then expects two kinds
 * and the two remaining names. The other taps one day of a key's period twice in a row.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.unifiedapimodule.ProviderFactory;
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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A K5 lock's key, opened from its keys as the list opens it: Complete saves the key under the
 * name typed, and Delete, confirmed, deletes it; the keys the cloud lists afterwards show both.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyEditActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** The keys page as the settings' Keys row opens it, once it lists so many kinds of key. */
    private static KeyListActivity<?> keys(int kinds) throws InterruptedException {
        // The channel comes from the device cache, under the extra the settings row uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyListActivity.class)
                .putExtra("DHCHANNEL_INFO", ProviderFactory.getDeviceCacheManager().getChannel("LOCK0001", "0"));
        KeyListActivity<?> keys = Robolectric.buildActivity(KeyListActivity.class, intent).setup().get();
        // The group count is the number of key kinds: three at first, and two after the first test
        // deletes a key.
        runUntil(() -> list(keys).getExpandableListAdapter().getGroupCount() == kinds);
        return keys;
    }

    /** Runs the app's clock on (the pages load on delayed posts) until done holds, for 15 s at most. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 150 rounds of 100 ms of looper time plus 50 ms of real sleep. The condition
        // is checked before each round, so one already true costs nothing. Reaching the limit
        // returns without failing, leaving the caller's asserts to report it.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static ExpandableListView list(KeyListActivity<?> keys) {
        // The list sits inside a pull-to-refresh wrapper; the inner ExpandableListView is
        // returned.
        return ((PullToRefreshExpandableListView) keys.findViewById(R.id.key_list)).getRefreshableView();
    }

    private static List<String> names(KeyListActivity<?> keys) {
        ExpandableListView list = list(keys);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // Child views are made fresh from the adapter, with a null convertView, rather
                // than taken from the screen. Every child is read even if its group is collapsed.
                TextView title = adapter.getChildView(group, child, false, null, list).findViewById(R.id.tv_child_title);
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    /** Taps the key named so and opens its page once the key's details are shown. */
    private static KeyEditActivity<?> edit(KeyListActivity<?> keys, String name) throws InterruptedException {
        ExpandableListAdapter adapter = list(keys).getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            // Only each group's first child is compared, so a key is found only when it is the
            // first of its kind.
            TextView title = adapter.getChildView(group, 0, false, null, list(keys)).findViewById(R.id.tv_child_title);
            if (name.equals(title.getText().toString())) {
                // Calls the page's own child click handler directly with the group and child 0,
                // which starts the edit page.
                keys.onChildClick(list(keys), null, group, 0, 0);
            }
        }
        Intent next = shadowOf(keys).getNextStartedActivity();
        KeyEditActivity<?> edit = Robolectric.buildActivity(KeyEditActivity.class, next).setup().get();
        TextView validTime = edit.findViewById(R.id.period_valid_time);
        // The validity text is used as the sign that the key's details have loaded.
        runUntil(() -> validTime.getText().length() > 0);
        return edit;
    }

    @Test
    public void completeSavesTheNameAndDeleteDeletesTheKey() throws Exception {
        KeyListActivity<?> keys = keys(3);
        // Three kinds are listed first; the fingerprint key is renamed to Thumb.
        KeyEditActivity<?> renamed = edit(keys, "Alice's fingerprint");
        ((TextView) renamed.findViewById(R.id.key_edit_name)).setText("Thumb");
        // Complete is the title's right button; the page finishes after the save.
        renamed.findViewById(R.id.mobile_common_title_right).performClick();
        runUntil(renamed::isFinishing);

        // Reuses the same list page; edit() takes the next activity it started.
        KeyEditActivity<?> deleted = edit(keys, "Family password");
        deleted.findViewById(R.id.key_edit_delete_btn).performClick();
        UserCloud.settle();
        // The confirmation is an LCAlertDialog fragment, found among the edit page's fragments.
        // Its right button confirms the delete.
        for (Fragment fragment : deleted.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LCAlertDialog) {
                fragment.getView().findViewById(R.id.tv_right_btn).performClick();
            }
        }
        runUntil(deleted::isFinishing);

        // A new list is awaited with two kinds once the password is gone. The names are sorted so
        // the check does not depend on group order.
        List<String> names = names(keys(2));
        names.sort(null);
        // Sorted, the renamed Thumb and the untouched card remain, and the deleted password is
        // absent.
        assertEquals("[Cleaner's card, Thumb]", names.toString());
    }

    @Test
    public void aDayTappedAgainBeforeTheDaysAreRedrawnTakesTheFirstTap() throws Exception {
        KeyEditActivity<?> edit = edit(keys(3), "Cleaner's card");
        RecyclerView days = edit.findViewById(R.id.period_day).findViewById(R.id.recycler_view);
        // The first day cell (Monday) and its state before the taps.
        View monday = days.getChildAt(0);
        boolean selected = monday.isSelected();
        // the second tap comes before the days are laid out again after the first
        monday.performClick();
        // Two clicks with no idle between them, so the second runs before the first's redraw. The
        // expected result is a single flip: unselected before gives selected after.
        monday.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cell is fetched again after idling, because the redraw may rebind it.
        assertEquals(!selected, days.getChildAt(0).isSelected());
    }
}
