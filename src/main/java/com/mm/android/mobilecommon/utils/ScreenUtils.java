/*
 * Reads screen metrics from a Context and converts between dp, px and sp, toggles full screen,
 * hides the soft keyboard and builds measure specs. density caches the last display density read
 * by getDensity: the int dp2px and px2dp load it once and reuse it afterwards, while the float
 * dp2px and px2sp read the metrics on each call. Most methods given a null Context return -1
 * instead of throwing.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtils {

    /**
     * -1 marks the cache as unset; every getDensity call with a non-null context overwrites it.
     */
    private static float density = -1;

    public static float getDensity(Context context) {
        if (context == null) {
            // With no context, the last cached density is returned, or -1 if none was ever read.
            return density;
        }
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        density = displayMetrics.density;
        return displayMetrics.density;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return -1;
        }

        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return -1;
        }

        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getDialogWidth(Context context) {
        // Four fifths of the width with integer truncation, e.g. 1080 px gives 864; a null context
        // gives -1 * 4 / 5, which is 0.
        return getScreenWidth(context) * 4 / 5;
    }

    public static int getDialogHeight(Context context) {
        return getScreenHeight(context) * 4 / 5;
    }

    public static int dp2px(Context context, int dp) {
        // The density is loaded only on first use, so later calls keep that value even when given
        // another context. With density 2.75, 10 dp gives (int)(27.5 + 0.5) = 28.
        if (density == -1) {
            getDensity(context);
        }
        final float scale = density;
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        if (density == -1) {
            getDensity(context);
        }
        final float scale = density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number, e.g.
        // 100 px at density 3 gives (int)(33.33 + 0.5) = 33.
        return (int) (px / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        if (context == null) {
            return -1;
        }

        // scaledDensity includes the user's font size setting, unlike density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        if (context == null) return -1;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static void setFullScreen(Activity activity) {
        if(activity != null){
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void exitFullScreen(Activity activity) {
        if(activity != null){
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN is cleared through the attributes, then FLAG_LAYOUT_NO_LIMITS is
            // cleared too, so a window left with either flag loses it.
            attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void hideSoftInput(Activity context) {
        try {
            if (context == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token to pass, so nothing is hidden.
            if (context.getCurrentFocus() == null) {
                return;
            }
            IBinder iBinder = context.getCurrentFocus().getWindowToken();
            imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int toMeasureSpec(int layoutParams) {
        // WRAP_CONTENT maps to UNSPECIFIED and any other value to EXACTLY, with getSize keeping
        // only the size bits, e.g. 200 gives EXACTLY 200.
        int mode = layoutParams == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(layoutParams), mode);
    }

    public static void enterFullScreen(Activity activity) {
        setFullScreen(activity);
    }
}
