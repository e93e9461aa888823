package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.playmodule.corridormode.CorridorLocalFileVideoFragment;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.usermodule.UserCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The single play screen opened for a corridor camera's recording (IS_LOCAL_FILE_PLAY_BACK with a
 * file whose name carries the LCORRIDOR stream type): the corridor player plays it in the video
 * view against the player stand-in and its tool bar follows; a file that is gone stays stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayActivityTest {

    @Before
    public void startApp() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CorridorLocalFileVideoFragment open(String path) {
        Intent intent = new Intent().putExtra("IS_LOCAL_FILE_PLAY_BACK", true).putExtra("file_path", path);
        SinglePlayActivity activity = Robolectric.buildActivity(SinglePlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (CorridorLocalFileVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.comment);
    }

    @Test
    public void aCorridorRecordingPlaysAndAMissingOneStaysStopped() throws Exception {
        String[] names = RecordFileNames.generateFileNames("DEV0001", "LCORRIDOR", "L");
        try (FileOutputStream out = new FileOutputStream(names[0])) {
            out.write("LCREC 20\n".getBytes("US-ASCII"));
        }
        CorridorLocalFileVideoFragment fragment = open(names[0]);
        LCVideoView videoView = fragment.getVideoView();
        // the recording's window fills the view
        assertTrue(videoView.isMaximized());
        View play = fragment.getContentView().findViewById(R.id.play);

        fragment.onPlayClick(0);
        UserCloud.settleUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 3000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
        assertTrue(play.isEnabled() && play.isSelected());

        assertTrue(new File(names[0]).delete());
        fragment = open(names[0]);
        fragment.onPlayClick(0);
        UserCloud.settle();
        assertEquals(PlayState.STOPPED, fragment.getVideoView().getPlayState(0));
    }
}
