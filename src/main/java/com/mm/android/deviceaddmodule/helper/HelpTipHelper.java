package com.mm.android.deviceaddmodule.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.mobilecommon.utils.NetworkUtils;

/**
 * Help on the add-device pages: the service phone line, the network check of the device search,
 * and the Wi-Fi QR code that a camera reads.
 */
public class HelpTipHelper {

    private HelpTipHelper() {
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Shows the help text on the view and calls the listener when it is tapped. iconResId 0 means
     * no icon.
     */
    public static void setupHelpPhoneTip(int iconResId, int textResId, View.OnClickListener listener, TextView textView) {
        textView.setText(textResId);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        textView.setOnClickListener(listener);
    }

    /** Dials the service phone; the caller has the CALL_PHONE permission by then. */
    public static void callServicePhone(Fragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + fragment.getString(R.string.add_device_service_phone)));
        fragment.startActivity(intent);
    }

    /**
     * The QR code that carries the token, black on white; null when it can't be encoded.
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
