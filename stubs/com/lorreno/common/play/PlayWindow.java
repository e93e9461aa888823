// Stand-in for the native player and renderer (libCommonSDK play module with its GL view). It
// plays no media: a request is checked against what the other stand-ins know (a P2P tunnel port or
// NetSDK handle of a device on record in LoginManager, an existing local file, a cloud URL with a
// host), then the player reports its start, stream data and play time (the stream's own: an HLS
// playlist's date, an RTSP address's start time) through the listener as the real one does, and
// draws a plain frame. Snapshots write a plain PNG image, recordings a plain
// file. Callbacks arrive on the main looper.
package com.lorreno.common.play;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.lorreno.common.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PlayWindow extends View {
    /** result sources passed with onPlayerResult */
    public static final int SOURCE_RTSP = 0;
    public static final int SOURCE_HLS = 1;
    public static final int SOURCE_FILE = 2;
    public static final int SOURCE_NETSDK = 3;
    public static final int SOURCE_DHHTTP = 5;
    /** HLS result codes for seeks */
    public static final String SEEK_SUCCESS = "3";
    public static final String SEEK_FAILED = "4";
    /** first line of the files that startRecord writes */
    public static final String RECORD_HEADER = "LCREC";
    static final long TICK_MS = 1000;
    private static final int DATA_PER_TICK = 64 * 1024;
    /**
     * Every play reports this fixed 1280x720 size through onResolutionChanged, whatever the
     * source, where a decoding player reports the size of the stream it actually decodes.
     */
    private static final int FRAME_WIDTH = 1280;
    private static final int FRAME_HEIGHT = 720;

    private static final Set<String> sOpenHandleKeys = Collections.synchronizedSet(new HashSet<String>());

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IPlayListener mListener;
    private JSONObject mParam;
    private String mContext;
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mAudio;
    private boolean mPlayback;
    private long mBeginTime;
    private long mEndTime;
    private long mCurrentTime;
    private float mSpeed = 1;
    private float mScale = 1;
    private float mTranslateX;
    private float mTranslateY;
    private File mRecordFile;
    private long mRecordStart;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mPaused || mListener == null) {
                return;
            }
            if (mPlayback) {
                // Play time moves in whole seconds only: (long) mSpeed drops the fraction and
                // Math.max lifts it to 1, so speeds 0.5, 1 and 1.5 each advance one second per
                // tick and 4 advances four, while a real player's clock follows the set speed.
                mCurrentTime = Math.min(mEndTime, mCurrentTime + Math.max(1, (long) mSpeed));
                mListener.onPlayerTime(mContext, mCurrentTime);
                if (mCurrentTime >= mEndTime) {
                    finish();
                    return;
                }
            } else {
                // Live play reports a fixed 64 KiB as received each second, not a count of bytes
                // that arrived.
                mListener.onReceiveData(mContext, DATA_PER_TICK);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerListener(IPlayListener listener) {
        mListener = listener;
    }

    /**
     * @param paramJson a PlayerParam's JSON text
     */
    public void playAsync(String paramJson) {
        halt();
        try {
            mParam = new JSONObject(paramJson);
        } catch (JSONException e) {
            return;
        }
        mContext = mParam.optString("context");
        final String kind = mParam.optString("kind");
        final String failure = check(kind);
        final String context = mContext;
        if (failure != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onPlayerResult(context, failure, source(kind));
                    }
                }
            });
            return;
        }
        mPlaying = true;
        mPaused = false;
        mPlayback = mParam.optBoolean("playback");
        mSpeed = Math.max(1, mParam.optInt("speed", 1));
        mCurrentTime = mBeginTime + (long) mParam.optDouble("offset", 0);
        if (PlayerParam.KIND_DHHTTP.equals(kind) && !mParam.optString("handleKey").isEmpty()) {
            sOpenHandleKeys.add(mParam.optString("handleKey"));
        }
        // Only the background colour changes to mark a playing window; no frame is decoded or
        // drawn over it.
        setBackgroundColor(Color.DKGRAY);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mPlaying || mListener == null || !context.equals(mContext)) {
                    return;
                }
                mListener.onResolutionChanged(context, FRAME_WIDTH, FRAME_HEIGHT);
                mListener.onPlayBegan(context);
                if (mPlayback) {
                    mListener.onFileTime(context, mBeginTime, mEndTime);
                }
                mHandler.postDelayed(mTick, TICK_MS);
            }
        });
    }

    /**
     * @return null when the source can be played, else the result code to report
     */
    private String check(String kind) {
        LoginManager login = LoginManager.getInstance();
        mBeginTime = 0;
        mEndTime = 0;
        if (PlayerParam.KIND_NETSDK.equals(kind)) {
            mBeginTime = mParam.optLong("startTime");
            mEndTime = mParam.optLong("endTime");
            return login.isHandleValid(mParam.optLong("handle")) ? null : "-1";
        }
        String url = mParam.optString("url");
        if (PlayerParam.KIND_FILE.equals(kind)) {
            File file = new File(url);
            if (!file.isFile()) {
                return "-1";
            }
            mEndTime = recordedSeconds(file);
            return null;
        }
        if (url.isEmpty()) {
            return PlayerParam.KIND_HLS.equals(kind) ? "0" : "1";
        }
        if (PlayerParam.KIND_HLS.equals(kind)) {
            // a cloud address: the cloud has vouched for it by handing it out
            if (!url.matches("^[a-zA-Z]+://[^/:]+.*")) {
                return "0";
            }
            readPlaylist(url);
            return null;
        }
        Matcher times = Pattern.compile("starttime=([0-9_]+)&endtime=([0-9_]+)").matcher(url);
        if (times.find()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
            try {
                mBeginTime = format.parse(times.group(1)).getTime() / 1000;
                mEndTime = format.parse(times.group(2)).getTime() / 1000;
            } catch (ParseException e) {
                return "1";
            }
        } else if (mParam.optBoolean("playback")) {
            mEndTime = Long.MAX_VALUE;
        }
        Matcher port = Pattern.compile("^(?:[a-z]+://)?:?(\\d+)/").matcher(url);
        if (port.find()) {
            // a P2P tunnel (no host: the local end of the tunnel): it must belong to a device that is logged in
            return login.getDeviceByPort(Integer.parseInt(port.group(1))) != null ? null : "1";
        }
        return url.matches("^[a-zA-Z]+://[^/:]+.*") ? null : "1";
    }

    /**
     * Takes an HLS stream's times from its playlist: its first segment's program date and time
     * (the stream's own clock, a cloud record's begin) and the length of its segments. A playlist
     * that can't be read or names no date leaves the times unknown: from 0, without an end.
     */
    private void readPlaylist(String url) {
        mEndTime = Long.MAX_VALUE;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        Long begin = null;
        double seconds = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:") && begin == null) {
                    begin = format.parse(line.substring(line.indexOf(':') + 1).trim()).getTime() / 1000;
                } else if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                }
            }
        } catch (IOException | ParseException | NumberFormatException e) {
            return;
        }
        if (begin != null) {
            mBeginTime = begin;
            mEndTime = seconds > 0 ? begin + (long) seconds : Long.MAX_VALUE;
        }
    }

    private static int source(String kind) {
        if (PlayerParam.KIND_NETSDK.equals(kind)) {
            return SOURCE_NETSDK;
        } else if (PlayerParam.KIND_FILE.equals(kind)) {
            return SOURCE_FILE;
        } else if (PlayerParam.KIND_HLS.equals(kind)) {
            return SOURCE_HLS;
        } else if (PlayerParam.KIND_DHHTTP.equals(kind)) {
            return SOURCE_DHHTTP;
        }
        return SOURCE_RTSP;
    }

    private static long recordedSeconds(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] head = new byte[64];
            int n = in.read(head);
            String text = n > 0 ? new String(head, 0, n, "US-ASCII") : "";
            if (text.startsWith(RECORD_HEADER + " ")) {
                String seconds = text.substring(RECORD_HEADER.length() + 1).split("\\s")[0];
                return Math.max(1, Long.parseLong(seconds));
            }
        } catch (IOException | NumberFormatException e) {
            return 1;
        }
        return Math.max(1, file.length() / DATA_PER_TICK);
    }

    private void finish() {
        final String context = mContext;
        stopRecordInside();
        mPlaying = false;
        setBackgroundColor(Color.BLACK);
        if (mListener != null) {
            mListener.onPlayFinished(context);
        }
    }

    private void halt() {
        mHandler.removeCallbacks(mTick);
        stopRecordInside();
        if (mParam != null) {
            sOpenHandleKeys.remove(mParam.optString("handleKey"));
        }
        mPlaying = false;
        mPaused = false;
        mAudio = false;
        setBackgroundColor(Color.BLACK);
    }

    public void stopAsync() {
        halt();
    }

    public int stop() {
        halt();
        return 0;
    }

    public void uninit() {
        halt();
        mListener = null;
    }

    public boolean isOptHandleOK(String handleKey) {
        return isHandleKeyOpen(handleKey);
    }

    /**
     * Whether a DHHTTP stream opened with this handle key plays in some window.
     */
    public static boolean isHandleKeyOpen(String handleKey) {
        return sOpenHandleKeys.contains(handleKey);
    }

    public boolean isInterceptOnPlayerResult(String errCode, int type) {
        return false;
    }

    public void onPlayBegan() {
    }

    public int pause() {
        if (!mPlaying) {
            return -1;
        }
        mPaused = true;
        mHandler.removeCallbacks(mTick);
        return 0;
    }

    public void pauseAsync() {
        pause();
    }

    public int resume() {
        if (!mPlaying || !mPaused) {
            return -1;
        }
        mPaused = false;
        mHandler.postDelayed(mTick, TICK_MS);
        return 0;
    }

    public void resumeAsync() {
        resume();
    }

    /**
     * Seeks a playback stream to a time in seconds from its start, as the app's seek bars give it (a
     * time at or after the stream's begin is the stream's own time); the result comes back as
     * onPlayerResult with SEEK_SUCCESS or SEEK_FAILED, and after a success the play begins again
     * from the new place (onPlayBegan).
     */
    public void seekAsync(final long time) {
        final long target = time < mBeginTime ? mBeginTime + time : time;
        final boolean ok = mPlaying && mPlayback && target >= mBeginTime && target <= mEndTime;
        if (ok) {
            mCurrentTime = target;
        }
        final String context = mContext;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayerResult(context, ok ? SEEK_SUCCESS : SEEK_FAILED, SOURCE_HLS);
                }
                if (ok && mPlaying && mListener != null && context.equals(mContext)) {
                    mListener.onPlayBegan(context);
                }
            }
        });
    }

    public void setPlaySpeed(float speed) {
        if (speed > 0) {
            mSpeed = speed;
        }
    }

    public float getPlaySpeed() {
        return mSpeed;
    }

    public int playAudio() {
        if (!mPlaying) {
            return -1;
        }
        mAudio = true;
        return 0;
    }

    public int stopAudio() {
        if (!mAudio) {
            return -1;
        }
        mAudio = false;
        return 0;
    }

    /**
     * Writes the current frame, a plain image, as a PNG file.
     *
     * @return 0 on success, -1 when nothing plays or the file cannot be written
     */
    public int snapPic(String path) {
        if (!mPlaying || path == null) {
            return -1;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The snapshot is always a 160x90 grey image, whatever the size or content of the
            // stream.
            out.write(plainFramePng(160, 90, 0x40, 0x40, 0x48));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int startRecord(String path, int type) {
        if (!mPlaying || mRecordFile != null || path == null) {
            return -1;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The record file holds only this text header, rewritten with the recorded seconds
            // when recording stops, and no media; recordedSeconds reads that number back when such
            // a file is played.
            out.write((RECORD_HEADER + " 0\n").getBytes("US-ASCII"));
        } catch (IOException e) {
            return -1;
        }
        mRecordFile = file;
        mRecordStart = mCurrentTime;
        return 0;
    }

    public boolean isRecording() {
        return mRecordFile != null;
    }

    public int stopRecord() {
        if (mRecordFile == null) {
            return -1;
        }
        stopRecordInside();
        return 0;
    }

    private void stopRecordInside() {
        if (mRecordFile == null) {
            return;
        }
        // A live recording always counts as one second however long it ran; only playback
        // recordings measure play time from mRecordStart.
        long seconds = Math.max(1, mPlayback ? mCurrentTime - mRecordStart : 1);
        try (FileOutputStream out = new FileOutputStream(mRecordFile)) {
            out.write((RECORD_HEADER + " " + seconds + "\n").getBytes("US-ASCII"));
        } catch (IOException e) {
            // the file keeps its first header
        }
        mRecordFile = null;
        if (mListener != null) {
            mListener.onRecordStop(mContext, 0);
        }
    }

    public float getScale() {
        return mScale;
    }

    public void setIdentity() {
        mScale = 1;
        mTranslateX = 0;
        mTranslateY = 0;
    }

    public void doEZoomBegin() {
    }

    public void doEZooming(float scale) {
        mScale = Math.max(1, Math.min(8, mScale * scale));
    }

    public void doEZoomEnd() {
    }

    public boolean doTranslateBegin() {
        return mScale > 1;
    }

    public void doTranslating(float x, float y) {
        float limit = mScale - 1;
        mTranslateX = Math.max(-limit, Math.min(limit, mTranslateX + x));
        mTranslateY = Math.max(-limit, Math.min(limit, mTranslateY + y));
    }

    public boolean doTranslateEnd() {
        return true;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    static byte[] plainFramePng(int width, int height, int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(deflated)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
