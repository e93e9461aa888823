package com.mm.android.deviceaddmodule.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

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
     * The QR code that carries the token. No QR encoder is on this build's class path (the
     * library that encodes them is not in the build), so there is no code to show: null, which
     * leaves the view's image as it is.
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        return null;
    }
}
