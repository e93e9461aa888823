// Stand-in for the native cloud record downloader (libCommonSDK download module). It checks the
// request the way the player stand-in does and writes a plain record file at the target path,
// reporting the received size and the end state through the listener; nothing is fetched.
package com.lorreno.common.download;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.lcsdk.LCSDK_DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DownloadManager {
    /** onDownloadState's state: 1 the download ended, with the code "2" (done) or "0" (failed) */
    public static final int STATE_FINISHED = 1;
    public static final int STATE_STOPPED = 3;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Set<Integer> sRunning = new HashSet<>();
    private static LCSDK_DownloadListener sListener;

    public static synchronized boolean startDownload(final int index, final String filePath, String url, String host,
                                                     int hlsType, boolean isEncrypt, String psk, int mode, int timeout,
                                                     String extra, String token) {
        if (filePath == null || url == null || !url.matches("^[a-zA-Z]+://[^/:]+.*") || (isEncrypt && psk == null)
                || sRunning.contains(index)) {
            return false;
        }
        sRunning.add(index);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(index, filePath);
            }
        });
        return true;
    }

    private static void finish(int index, String filePath) {
        LCSDK_DownloadListener listener;
        synchronized (DownloadManager.class) {
            if (!sRunning.remove(index)) {
                return;
            }
            listener = sListener;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        byte[] data;
        try {
            data = (PlayWindow.RECORD_HEADER + " 1\n").getBytes("US-ASCII");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onDownloadState(index, "0", STATE_FINISHED);
            }
            return;
        }
        if (listener != null) {
            listener.onDownloadReceiveData(index, data.length);
            listener.onDownloadState(index, "2", STATE_FINISHED);
        }
    }

    public static synchronized boolean stopDownload(int index) {
        boolean running = sRunning.remove(index);
        if (running && sListener != null) {
            sListener.onDownloadState(index, "0", STATE_STOPPED);
        }
        return running;
    }

    public static synchronized boolean setListener(LCSDK_DownloadListener listener) {
        sListener = listener;
        return true;
    }

    public static synchronized void destroyListener() {
        sListener = null;
    }
}
