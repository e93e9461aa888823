/*
 * Robolectric test of the live event player in discovery detail mode when the cloud cannot be
 * reached. Before each test the business host is pointed at a local port with no listener. The
 * activity is then opened with an event id and the detail flag. The test waits for a toast, then
 * checks that the fragment's video view has no camera in window 0 and is not playing.
 */
package com.mm.android.lc.mediaplay.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.business.util2.BusinessFacade;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The live event player as the discovery list opens it (ACTIVITY_ID with IS_DISCOVERY_DETAIL_BEING):
 * when the event's live streams can't be fetched, the page says so and nothing plays.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayActivityTest {

    @Before
    public void startApp() throws Exception {
        // a cloud address where nothing answers
        int port;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves that
        // port with nothing listening, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BusinessFacade.getInstance().setHost("127.0.0.1:" + port);
        // Runs whatever the host change posted to the main looper before the activity is built.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLiveEventThatCannotBeFetchedIsReportedAndNothingPlays() throws Exception {
        Intent intent = new Intent().putExtra("ACTIVITY_ID", 42L).putExtra("IS_DISCOVERY_DETAIL_BEING", true);
        MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
        // The detail fragment is the one placed in the comment container.
        MediaDiscoveryDetailFragment fragment = (MediaDiscoveryDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.comment);
        // Waits up to 3000 ms for any toast, which is the page's report of the failed fetch.
        UserCloud.settleUntil(() -> ShadowToast.getLatestToast() != null, 3000);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        LCVideoView videoView = fragment.getVideoView();
        assertFalse(videoView.isCameraExist(0));
        // Checking both that no camera exists and that the state is not PLAYING covers a stream
        // that was never set as well as one that started anyway.
        assertNotEquals(PlayState.PLAYING, videoView.getPlayState(0));
    }
}
