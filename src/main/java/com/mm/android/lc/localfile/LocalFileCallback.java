package com.mm.android.lc.localfile;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Callbacks for opening a photo, playing a video, and deleting files with a Handler.
 */
public interface LocalFileCallback {
    void openPhoto(int position);

    void playVideo(String path);

    void deleteFiles(ArrayList<String> deleteFileList, Handler mHandler);
}
