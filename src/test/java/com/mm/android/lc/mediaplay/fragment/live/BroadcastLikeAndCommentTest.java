/*
 * Robolectric tests of a live broadcast's page against a stub cloud, with a user signed in before
 * each test. The intent comes from broadcastPage, which opens the broadcast list and taps its
 * first row the way a user would. Each test builds MediaPlayActivity with that intent, waits on
 * the page's views with settleUntil, and reads the like count and the comment adapter through the
 * helpers at the end. The first test builds a second page with the same intent to see that the
 * like was kept.
 */
package com.mm.android.lc.mediaplay.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.business.entity.ReplyItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.fragment.MediaPlayActivity;
import com.mm.android.lc.recommend.fragment.LivePlayActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A live broadcast's page, opened from the broadcast list: its Like counts and the page gives the
 * count back when it opens again; a comment sent is listed at once with the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastLikeAndCommentTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        // Signing in needs the cloud started first; each test then acts as that user.
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void aLikeCountsAndTheOpenedPageGivesItBack() throws Exception {
        Intent broadcast = broadcastPage();
        MediaPlayActivity page = Robolectric.buildActivity(MediaPlayActivity.class, broadcast).setup().get();
        // The like control is looked up only once the page's views exist, which may take up to
        // 10000 ms.
        UserCloud.settleUntil(() -> page.findViewById(R.id.tv_summary_like) != null, 10000);
        page.findViewById(R.id.tv_summary_like).performClick();
        // Polls the shown like count until it reads "1", for at most 5000 ms.
        UserCloud.settleUntil(() -> "1".equals(likes(page)), 5000);
        assertEquals("1", likes(page));

        // A second page built from the same intent is a new instance, so its "1" comes from what
        // was kept, not from the first page's views.
        MediaPlayActivity again = Robolectric.buildActivity(MediaPlayActivity.class, broadcast).setup().get();
        UserCloud.settleUntil(() -> "1".equals(likes(again)), 10000);
        assertEquals("1", likes(again));
        // Once this user has liked, the reopened page shows the like control disabled.
        assertFalse(again.findViewById(R.id.tv_summary_like).isEnabled());
    }

    @Test
    public void commentsSentAreListedWithTheSendersName() throws Exception {
        MediaPlayActivity page = Robolectric.buildActivity(MediaPlayActivity.class, broadcastPage()).setup().get();
        UserCloud.settleUntil(() -> page.findViewById(R.id.btn_comment_send) != null, 10000);
        // Each comment is sent and waited for before the next, so the list order is settled:
        // newest first, as the asserts below check.
        for (String text : new String[] {"Lovely view", "Second one"}) {
            ((EditText) page.findViewById(R.id.et_comment_input_content)).setText(text);
            page.findViewById(R.id.btn_comment_send).performClick();
            // The wait ends when the entry at position 0 is the text just sent.
            UserCloud.settleUntil(() -> comments(page).getCount() > 0
                    && text.equals(((ReplyItemInfo) comments(page).getItem(0)).getContent()), 5000);
        }
        ListAdapter list = comments(page);
        assertEquals(2, list.getCount());
        assertEquals("Second one", ((ReplyItemInfo) list.getItem(0)).getContent());
        assertEquals("Lovely view", ((ReplyItemInfo) list.getItem(1)).getContent());
        assertEquals("Alice", ((ReplyItemInfo) list.getItem(0)).getSenderName());
        assertEquals("Alice", ((ReplyItemInfo) list.getItem(1)).getSenderName());
    }

    /** What tapping the broadcast list's broadcast starts. */
    private static Intent broadcastPage() throws Exception {
        // Builds the broadcast list, lets its data load, then taps living_layout in the first row;
        // getChildAt(0) is null unless a row has been laid out by then.
        LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        UserCloud.settle();
        RecyclerView list = activity.findViewById(R.id.mobile_common_refreshable_recycler);
        list.getChildAt(0).findViewById(R.id.living_layout).performClick();
        // Returns the intent that the tap started.
        return UserCloud.startedActivity();
    }

    private static String likes(MediaPlayActivity page) {
        // The like counter's text, compared as a string such as "1".
        return ((TextView) page.findViewById(R.id.tv_summary_like_times)).getText().toString();
    }

    private static ListAdapter comments(MediaPlayActivity page) {
        // the list's own pull header comes first: the comments are the adapter it wraps
        return ((HeaderViewListAdapter) ((PullToRefreshListView) page.findViewById(R.id.lv_comment_list)).getRefreshableView()
                .getAdapter()).getWrappedAdapter();
    }
}
