/*
 * Listener with start, progress (two int values) and finish notifications.
 */
package com.mm.android.mobilecommon.callback;

public interface Callback
{

    void onStart();

    void onProgress(int i, int j);

    void onFinish();
}
