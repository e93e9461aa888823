/*
 * The view supplies a Context and receives the drawn bitmap through setQrCode, while the presenter
 * loads the code and records, raises and restores an activity's brightness.
 */
package com.mm.android.deviceaddmodule.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/** Showing the Wi-Fi QR code that the camera reads. */
public interface QrCodeContract {

    interface QrCodeView {
        Context getContext();

        void setQrCode(Bitmap bitmap);
    }

    interface QrCodePresenterContract {
        void loadQrCode();

        void recordBrightness(Activity activity);

        void raiseBrightness(Activity activity);

        void restoreBrightness(Activity activity);
    }
}
