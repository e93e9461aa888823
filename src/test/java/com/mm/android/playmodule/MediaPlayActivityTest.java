package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.corridormode.CorridorLocalFileVideoFragment;
import com.mm.android.playmodule.fragment.MediaLocalFilePlaybackFragment;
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
 * The play screen as "my files" opens it for a downloaded record (IS_LOCAL_FILE_PLAY_BACK with
 * file_path): the file plays in the video view against the player stand-in, with no cloud record's
 * download bar under it, and a file that is gone reports the failure and stays stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayActivityTest {

    @Before
    public void startApp() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaLocalFilePlaybackFragment open(String path) {
        return (MediaLocalFilePlaybackFragment) openFile(path).getSupportFragmentManager().findFragmentById(R.id.comment);
    }

    /** The names of a new recording of the channel (LCORRIDOR: a clip of the live page), the file written. */
    private static String[] recording(String channel) throws Exception {
        String[] names = RecordFileNames.generateFileNames("DEV0001", channel, "L");
        try (FileOutputStream out = new FileOutputStream(names[0])) {
            out.write("LCREC 20\n".getBytes("US-ASCII"));
        }
        return names;
    }

    private MediaPlayActivity openFile(String path) {
        Intent intent = new Intent().putExtra("IS_LOCAL_FILE_PLAY_BACK", true).putExtra("file_path", path);
        MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aDownloadedRecordPlaysAndAMissingOneFails() throws Exception {
        String[] names = recording("0");
        MediaLocalFilePlaybackFragment fragment = open(names[0]);
        LCVideoView videoView = fragment.getVideoView();
        assertTrue(videoView.isCameraExist(0));
        CommonTitle title = (CommonTitle) fragment.getContentView().findViewById(R.id.common_title);
        TextView center = (TextView) title.findViewById(com.mm.android.mobilecommon.R.id.mobile_common_title_center);
        assertEquals(RecordFileNames.getTrailingTag(names[0]), center.getText().toString());
        assertEquals(View.GONE, fragment.getContentView().findViewById(R.id.download_progress_bar).getVisibility());

        fragment.onPlayClick(0);
        UserCloud.settleUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 3000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));

        assertTrue(new File(names[0]).delete());
        fragment = open(names[0]);
        fragment.onPlayClick(0);
        UserCloud.settle();
        assertEquals(PlayState.STOPPED, fragment.getVideoView().getPlayState(0));
    }

    /** A clip recorded on the live page plays in the corridor player, whose rename button renames it and whose share button hands it on. */
    @Test
    public void aLiveClipsPlayerRenamesAndSharesIt() throws Exception {
        String[] names = recording("LCORRIDOR");
        MediaPlayActivity activity = openFile(names[0]);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.comment) instanceof CorridorLocalFileVideoFragment);
        activity.findViewById(R.id.rename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(CorridorLocalFileVideoFragment.class.getName()).getView();
        ((TextView) dialog.findViewById(R.id.et_user_input)).setText("Porch");
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(RecordFileNames.replaceTypeTag(names[0], "Porch")).exists());
        assertFalse(new File(names[0]).exists());
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://media/external/video/media/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
