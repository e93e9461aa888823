/*
 * Turns the SDK download listener into four abstract callbacks. Progress reports pass on the
 * cumulative received size and ignore operateID. State reports are decoded from a string code plus
 * a finish flag into started, failed or completed. A flag of 99 leads either to a posted error
 * message or to a failure, and subclasses implement the four callbacks.
 */
package com.mm.android.playmodule.downloadmanager.cloud;

import com.lorreno.lcsdk.LCSDK_DownloadListener;
import com.mm.android.mobilecommon.utils.ErrorCodeUtils;
import com.mm.android.mobilecommon.utils.EventUtils;
import com.mm.android.mobilecommon.utils.Logger2;

public abstract class DownloadCallback implements LCSDK_DownloadListener {

    @Override
    public void onDownloadReceiveData(int operateID, int totalReceiveSize) {
        // The int total is widened to long for onProgress.
        onProgress(totalReceiveSize);
    }

    @Override
    public void onDownloadState(int operateID, String error, int isFinished) {
        Logger2.log("LCDownLoadCallback", "onPlayerResult code:" + error);
        // A non-numeric error matches none of the numeric states below and falls through to the
        // 99 branch. With isFinished 1, code 2 means started, 0 means failed
        // and 11 means completed. Other combinations are dropped.
        int code = parseCode(error);
        if (isStartedState(code, isFinished)) {
            onDownloadStarted();
        } else if (isFailedState(code, isFinished)) {
            onDownloadFailed();
        } else if (isCompletedState(code, isFinished)) {
            onDownloadCompleted();
        } else if (isFinished == 99) {
            if (ErrorCodeUtils.containsErrorCode(error)) {
                EventUtils.postMessage(error);
            } else {
                onDownloadFailed();
            }
        }
    }

    private boolean isStartedState(int code, int isFinished) {
        return code == 2 && isFinished == 1;
    }

    private boolean isFailedState(int code, int isFinished) {
        return code == 0 && isFinished == 1;
    }

    private boolean isCompletedState(int code, int isFinished) {
        return code == 11 && isFinished == 1;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both give -1, which matches none of the states.
     */
    private static int parseCode(String error) {
        try {
            return Integer.parseInt(error);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public abstract void onDownloadStarted();

    public abstract void onDownloadCompleted();

    public abstract void onDownloadFailed();

    public abstract void onProgress(long totalReceiveSize);

}
