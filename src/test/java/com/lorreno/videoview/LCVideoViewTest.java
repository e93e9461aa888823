/*
 * Drives LCVideoView inside a Robolectric activity and records every VideoViewListener callback as
 * text, such as "onPlayerBegin:0". Setup signs in and registers two devices; each test adds a live
 * channel or a record to a window, sets its CAN_PLAY extra and plays it. awaitEvent then
 * alternates short sleeps with main-looper idling so that callbacks posted from play threads
 * arrive. Playback time is moved forward with idleFor. The tests cover live control and snapshots,
 * record seeking, speed and end, a failed device login, and passwords kept out of the play log.
 */
package com.lorreno.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * LCVideoView in an activity plays through PlayerRegistry, the page manager and the play commands
 * against the native player and login stand-ins, and its VideoViewListener sees the states.
 */
@RunWith(RobolectricTestRunner.class)
public class LCVideoViewTest {
    /**
     * Registered in setUp as type 1 on port 554 with empty credentials.
     */
    private static final String DEVICE = "DEV0001";
    /**
     * Registered as type 0 on port 37777; only the password "right" matches it, so other passwords
     * fail its login.
     */
    private static final String NETSDK_DEVICE = "NVR0002";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LCVideoView videoView;
    /**
     * Synchronized because callbacks are added from other threads while the test thread reads the
     * list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        LCSDK_Login.getInstance().init("p2p.example", 0, "", 0, "account", "secret", true);
        // Both devices must be registered before a window plays them.
        LCSDK_Login.getInstance().addDevices("[{\"Sn\":\"" + DEVICE + "\",\"Type\":1,\"Port\":554,\"User\":\"\",\"Pwd\":\"\"},"
                + "{\"Sn\":\"" + NETSDK_DEVICE + "\",\"Type\":0,\"Port\":37777,\"User\":\"admin\",\"Pwd\":\"right\"}]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        videoView = new LCVideoView(activity);
        activity.setContentView(videoView);
        // Any listener method becomes its name followed by ":"+argument for each argument, so
        // onPlayerError(0, 4, 3) is recorded as "onPlayerError:0:4:3".
        videoView.addWindowListener((VideoViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{VideoViewListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        StringBuilder event = new StringBuilder(method.getName());
                        // Methods without parameters get null args, so they are recorded by name
                        // alone.
                        for (Object arg : args == null ? new Object[0] : args) {
                            event.append(':').append(arg);
                        }
                        events.add(event.toString());
                        return null;
                    }
                }));
        // Runs the tasks posted while the view was attached before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user is stored as the channel name and the password both in the constructor and as the
     * session; PlayerInfo gets zeros for its three numbers.
     */
    private PlayerInfo liveChannel(String deviceId, int streamType, String user, String password) {
        ChannelInfo2 channel = new ChannelInfo2(deviceId, false, password);
        channel.setStreamType(streamType);
        channel.setChannelName(user);
        channel.setSession(password);
        return new PlayerInfo(channel, 0, 0, 0);
    }

    /** Lets the play threads and the main looper run until the event arrives. */
    private void awaitEvent(String event) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, with the looper idled in each round so that posted
        // callbacks reach the listener.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    private void play(int winID) throws InterruptedException {
        // Set before each play call so the window is allowed to start.
        videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", true);
        videoView.play(winID);
        awaitEvent("onPlayerLoading:" + winID);
        awaitEvent("onPlayerBegin:" + winID);
    }

    @Test
    public void liveStreamPlaysPausesResumesSnapsAndStops() throws Exception {
        videoView.addChannel(liveChannel(DEVICE, 2, "", "pass"));
        assertTrue(videoView.isCameraExist(0));

        play(0);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
        // Advances the main looper's clock by 1 s, after which 65536 bytes of data are expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitEvent("onReceiveData:0:65536");

        videoView.pause(0);
        assertEquals(PlayState.PAUSE, videoView.getPlayState(0));
        awaitEvent("onPauseOrResume:0");
        // Cleared so the resume needs a new onPauseOrResume:0; the one from pause would otherwise
        // satisfy awaitEvent at once.
        events.clear();
        videoView.resume(0);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
        awaitEvent("onPauseOrResume:0");

        File snap = new File(folder.getRoot(), "snap/live.png");
        videoView.snapPicWithCallback(0, new ParamEvent(snap.getPath(), true));
        awaitEvent("onSnapSuccess:0");
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(snap)) {
            assertEquals(4, in.read(head));
        }
        // PNG files begin with one non-ASCII byte followed by "PNG", so bytes 1 to 3 are compared.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));

        videoView.stopAt(0);
        assertEquals(PlayState.STOPPED, videoView.getPlayState(0));
        awaitEvent("onPlayerStopped:0");
    }

    @Test
    public void recordSeeksChangesSpeedAndFinishes() throws Exception {
        RecordFileInfo record = new RecordFileInfo();
        record.setDeviceSn(DEVICE);
        record.setChannelId(0);
        record.setStreamType("main");
        record.setPassword("pass");
        long start = 1700000000000L;
        record.setStartTime(start);
        // The record spans 20 000 ms, so in seconds the file runs from begin to begin + 20.
        record.setEndTime(start + 20000);
        videoView.addRecordCamera(0, record);

        play(0);
        long begin = start / 1000;
        awaitEvent("onFileTime:0:" + begin + ":" + (begin + 20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of clock puts the play time at begin + 1; after the seek to begin + 10, one
        // more second gives begin + 11.
        awaitEvent("onPlayerTime:0:" + (begin + 1));

        videoView.seek(0, (int) (begin + 10));
        awaitEvent("onSeekStart:0");
        awaitEvent("onSeekSuccess:0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitEvent("onPlayerTime:0:" + (begin + 11));

        videoView.setPlaySpeed(0, 4);
        awaitEvent("onSpeedChanged:0");
        assertEquals(4, videoView.getPlaySpeed(0));

        // begin + 60 lies past the file's end at begin + 20, so the seek fails and the window
        // stops.
        videoView.seek(0, (int) (begin + 60));
        awaitEvent("onSeekFailed:0");
        assertEquals(PlayState.STOPPED, videoView.getPlayState(0));

        // Cleared so the events of the first play cannot satisfy the second play's waits.
        events.clear();
        play(0);
        // 21 s of clock is longer than the 20 s file, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        awaitEvent("onPlayerFinishedBegin:0");
        awaitEvent("onPlayerFinished:0");
        assertEquals(PlayState.FINISHED, videoView.getPlayState(0));
    }

    @Test
    public void failedDeviceLoginReportsTheLoginErrorAndStops() throws Exception {
        videoView.addChannel(liveChannel(NETSDK_DEVICE, 1, "admin", "wrong"));
        videoView.setBoolExtra(0, "lc.player.property.CAN_PLAY", true);
        videoView.play(0);
        awaitEvent("onPlayerLoading:0");
        // The wrong password gives this error on window 0 in place of a begin, and the window ends
        // STOPPED.
        awaitEvent("onPlayerError:0:4:3");
        assertEquals(PlayState.STOPPED, videoView.getPlayState(0));
        assertTrue(events.toString(), !events.contains("onPlayerBegin:0"));

        events.clear();
        // Re-adds the channel with the right password and stops the window.
        videoView.addChannel(liveChannel(NETSDK_DEVICE, 1, "admin", "right"));
        videoView.stopAt(0);
    }

    @Test
    public void encryptedRecordsKeepTheirPasswordsOutOfThePlayLog() throws Exception {
        // Window 0 gets a cloud record, and window 1 a device record holding a record password and
        // a device pwd.
        RecordInfo2 cloud = new RecordInfo2(DEVICE, 0);
        cloud.setEncrypted(true);
        cloud.setPassword("cloudKey9");
        videoView.addRecordCamera(0, cloud);
        videoView.setBoolExtra(0, "lc.player.property.CAN_PLAY", true);
        videoView.play(0);
        awaitEvent("onPlayerLoading:0");
        RecordFileInfo record = new RecordFileInfo();
        record.setDeviceSn(DEVICE);
        record.setEncrypted(true);
        record.setPassword("recordKey9");
        record.setPwd("devicePwd9");
        videoView.addRecordCamera(1, record);
        videoView.setBoolExtra(1, "lc.player.property.CAN_PLAY", true);
        videoView.play(1);
        awaitEvent("onPlayerLoading:1");

        String log = "";
        // Joins every message logged under the window's tag, so one string holds both plays' log
        // lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("apptest.LCCellWindow")) {
            log += item.msg;
        }
        assertTrue(log, log.contains("playCloudRecordStream:") && log.contains("playDeviceRecordStream:"));
        assertFalse(log, log.contains("cloudKey9") || log.contains("recordKey9") || log.contains("devicePwd9"));
    }
}
