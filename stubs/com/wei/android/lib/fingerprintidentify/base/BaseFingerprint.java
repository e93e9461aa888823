/*
 * Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not
 * served): one way of reading fingerprints, counting failed matches against the allowed number.
 */
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface FingerprintIdentifyListener {
        void onSucceed();

        /** A finger that didn't match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** Identification ended without a match; isDeviceLocked after too many tries. */
        void onFailed(boolean isDeviceLocked);

        /** The sensor was locked out before the first try. */
        void onStartFailedByDeviceLocked();
    }

    private FingerprintIdentifyListener listener;
    private int maxAvailableTimes;
    private int failedTimes;
    private boolean identifying;

    public abstract boolean isHardwareEnable();

    public abstract boolean isRegisteredFingerprint();

    protected abstract void doIdentify();

    protected abstract void doCancelIdentify();

    public void startIdentify(int maxAvailableTimes, FingerprintIdentifyListener listener) {
        this.maxAvailableTimes = maxAvailableTimes;
        this.listener = listener;
        failedTimes = 0;
        if (!isHardwareEnable() || !isRegisteredFingerprint()) {
            listener.onFailed(false);
            return;
        }
        identifying = true;
        doIdentify();
    }

    public void cancelIdentify() {
        if (identifying) {
            identifying = false;
            doCancelIdentify();
        }
    }

    protected void onSucceed() {
        if (identifying) {
            identifying = false;
            listener.onSucceed();
        }
    }

    protected void onNotMatch() {
        if (!identifying) {
            return;
        }
        failedTimes++;
        if (failedTimes >= maxAvailableTimes) {
            cancelIdentify();
            listener.onFailed(false);
        } else {
            listener.onNotMatch(maxAvailableTimes - failedTimes);
        }
    }

    /** The sensor stopped: locked out (too many tries) or another error. */
    protected void onFailed(boolean locked) {
        if (!identifying) {
            return;
        }
        identifying = false;
        if (locked && failedTimes == 0) {
            listener.onStartFailedByDeviceLocked();
        } else {
            listener.onFailed(locked);
        }
    }
}
