/*
 * Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify, not
 * served): fingerprint identification through Android's FingerprintManager. Where there is no
 * such service, no sensor or no permission, it answers that fingerprints are unavailable.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    /**
     * Only Android's FingerprintManager is consulted in this stub, whereas the FingerprintIdentify
     * library also tries vendor fingerprint SDKs before falling back to it.
     */
    private final AndroidFingerprint fingerprint;

    public FingerprintIdentify(Context context) {
        fingerprint = new AndroidFingerprint(context);
    }

    public boolean isHardwareEnable() {
        return fingerprint.isHardwareEnable();
    }

    public boolean isRegisteredFingerprint() {
        return fingerprint.isRegisteredFingerprint();
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        fingerprint.startIdentify(maxAvailableTimes, listener);
    }

    public void cancelIdentify() {
        fingerprint.cancelIdentify();
    }

    private static class AndroidFingerprint extends BaseFingerprint {
        private final FingerprintManager manager;
        private CancellationSignal cancellationSignal;

        AndroidFingerprint(Context context) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

        @Override
        public boolean isHardwareEnable() {
            try {
                return manager != null && manager.isHardwareDetected();
            } catch (SecurityException e) {
                return false;
            }
        }

        @Override
        public boolean isRegisteredFingerprint() {
            try {
                return manager != null && manager.hasEnrolledFingerprints();
            } catch (SecurityException e) {
                return false;
            }
        }

        @Override
        protected void doIdentify() {
            cancellationSignal = new CancellationSignal();
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    onNotMatch();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                                || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                    }
                }
            }, null);
        }

        @Override
        protected void doCancelIdentify() {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }
    }
}
