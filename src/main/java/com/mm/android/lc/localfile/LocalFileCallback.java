package com.mm.android.lc.localfile;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Callbacks carrying a count, a file name, or a list with a Handler.
 */
public interface LocalFileCallback {
    void onCallbackInt(int checkedNum);

    void onCallbackString(String fileName);

    void onCallbackList(ArrayList<String> deleteFileList, Handler mHandler);
}
