/*
 * Collects view and screen helpers: unit conversion from display metrics, margin, enabled,
 * selected and visibility setters that walk view trees, a click debounce, a status bar height
 * lookup, share-function bit checks on channel and AP entities, a stream-type mapping, and
 * fragment and foreground checks. lastClickTime is shared by every isFastClick variant and their
 * aliases, so one debounce window covers all of their callers. cachedDensity is written only by
 * getDensity. The unit conversions here require a non-null context, unlike those in ScreenUtils.
 */
package com.mm.android.mobilecommon.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ShareFunctionsConverter;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

public class UiUtils {
    /**
     * Time of the last click that was let through; it stays 0 until the first call, so the first
     * click passes.
     */
    private static long lastClickTime;

    /**
     * -1 until getDensity receives a non-null context.
     */
    private static float cachedDensity = -1;

    public static float getDensity(Context context) {
        if (context == null) {
            return cachedDensity;
        }
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        cachedDensity = displayMetrics.density;
        return displayMetrics.density;
    }

    public static int dp2px(Context context, float dp) {
        // Same formula as dip2px, e.g. 20 dp at density 3 gives 60 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity folds in the user's font scale, e.g. 14 sp at 3.3 gives (int)(46.2 + 0.5)
        // = 46.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Won't set the margin if the layoutParams of the view is not instanceof MarginLayoutParams
     * @param v
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void setMargins(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            // Changing the params object in place does not by itself start a layout pass, so one
            // is requested.
            v.requestLayout();
        }
    }

    public static boolean isFastClick() {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long d = currentTime - lastClickTime;
        // Only clicks that pass reset lastClickTime, so taps at 0, 500 and 900 ms pass, are
        // blocked, then pass. A difference of zero or less, as with two calls in the same
        // millisecond or a clock set back, also passes.
        if (0 < d && d < 800) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
        }
        return isFastClick;
    }

    public static boolean isFastClick(long doubleClickSpaceTime) {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long d = currentTime - lastClickTime;
        // Same rule with a window chosen by the caller; because lastClickTime is shared, a pass
        // here also starts the window for the 800 ms variant, and the reverse.
        if (0 < d && d < doubleClickSpaceTime) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
        }
        return isFastClick;
    }

    public static int getStatusBarHeight(Context context) {
        int sbar = 0;

        try {
            // Reads the framework's status_bar_height resource id by reflection; any failure
            // leaves sbar at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heigh = clazz.getField("status_bar_height").get(object).toString();
            int top = Integer.parseInt(heigh);
            sbar = context.getResources().getDimensionPixelSize(top);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to 20 dp, e.g. 60 px at density 3, when the lookup fails or yields 0.
        return sbar == 0 ? UiUtils.dip2px(context, 20) : sbar;
    }

    public static void setSelected(boolean isSelected, View... views) {
        for (View select : views) {
            select.setSelected(isSelected);
        }
    }

    /**
     * Sets the state on each group and then on every descendant.
     */
    public static void setSelected(boolean isSelected, ViewGroup... views) {
        for (ViewGroup select : views) {
            select.setSelected(isSelected);
            for (int i = 0; i < select.getChildCount(); i++) {
                View v = select.getChildAt(i);
                if (v instanceof ViewGroup) {
                    // The cast selects the ViewGroup overload; without it the View overload would
                    // set only the group itself and skip its children.
                    setSelected(isSelected, (ViewGroup) v);
                } else {
                    setSelected(isSelected, v);
                }
            }
        }
    }

    public static void setEnabled(boolean isEnabled, View... views) {
        for (View enable : views) {
            enable.setEnabled(isEnabled);
        }
    }

    public static void setEnabled(boolean isEnabled, ViewGroup... views) {
        for (ViewGroup enable : views) {
            enable.setEnabled(isEnabled);
            for (int i = 0; i < enable.getChildCount(); i++) {
                View v = enable.getChildAt(i);
                if (v instanceof ViewGroup) {
                    // As in setSelected, the cast keeps the recursion going into nested groups.
                    setEnabled(isEnabled, (ViewGroup) v);
                } else {
                    setEnabled(isEnabled, v);
                }
            }
        }
    }

    /**
     * Enables or disables the whole tree under group, and shows the next-arrow drawable on the
     * right of rightArrow only while enabled.
     */
    public static void setGroupEnabled(boolean isEnabled, ViewGroup group, TextView rightArrow) {
        UiUtils.setEnabled(isEnabled, group);
        if (rightArrow != null) {
            if(isEnabled){
                rightArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.mobile_common_icon_nextarrow, 0);
            }else {
                rightArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0, 0);
            }

        }

    }

    public static void setEnabledWithAnimation(boolean isEnabled, View... views) {
        for (View enable : views) {
            if (isEnabled) {
                enable.setEnabled(isEnabled);
                enable.clearAnimation();
            } else {
                // Disabling fades to half alpha with a zero-length animation kept by fillAfter;
                // enabling calls clearAnimation, which brings back full alpha.
                Animation myAnimation = new AlphaAnimation(1.0f, 0.5f);
                myAnimation.setDuration(0);
                myAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                myAnimation.setFillEnabled(true);
                myAnimation.setFillAfter(true);
                enable.startAnimation(myAnimation);
                enable.setEnabled(isEnabled);
            }
        }
    }

    public static void setVisibility(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Null views are skipped, and views past the end of visibility are set GONE, e.g. three views
     * with {VISIBLE} become VISIBLE, GONE, GONE. visibility must not be null when views has
     * entries.
     */
    public static void setVisibilities(View[] views, int[] visibility) {
        if (null != views) {
            for (int i = 0; i < views.length; i++) {
                if (null != views[i]) {
                    views[i].setVisibility(i < visibility.length ? visibility[i] : View.GONE);
                }
            }
        }
    }

    public static void setVisibilityIfNotNull(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public static void setEnabledWithAlpha(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            // Uses the alpha property rather than an animation, so a clearAnimation call does not
            // undo it.
            view.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    /**
     * Walks the tree like the varargs setEnabled(boolean, ViewGroup...), but takes its arguments
     * in the other order and returns quietly on null.
     */
    public static void setEnabled(ViewGroup viewGroup, boolean enabled) {
        if (viewGroup == null) {
            return;
        }

        viewGroup.setEnabled(enabled);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                setEnabled((ViewGroup) child, enabled);
            } else {
                child.setEnabled(enabled);
            }

        }
    }

    public static boolean isShareFunctionSupported(UniChannelInfo channelInfo, int type){
        if(channelInfo != null){
            if(channelInfo.isShare()){
                // A shared channel allows only the bits stored in its ShareFunctions extended
                // attribute, which must hold an Integer for the cast; a missing attribute means 0,
                // so nothing is allowed. An unshared channel allows everything, and null allows
                // nothing.
                int functions = channelInfo.getExtandAttributeValue(UniDeviceInfo.Share.ShareFunctions.name()) != null ? (int) channelInfo.getExtandAttributeValue(UniDeviceInfo.Share.ShareFunctions.name()) : 0;
                return (functions & type) != 0;

            }else {
                return true;
            }
        }
        return false;
    }

    public static boolean hasChannelShareFunction(DHChannel channel, int function) {
        if (channel == null) {
            return false;
        }
        // Converts the entity's share functions to bit flags, with null meaning none; any common
        // bit counts, e.g. flags 0b0101 with function 0b0100 gives true.
        int functionFlags = channel.getShareFunctions() != null ? ShareFunctionsConverter.toFlags(channel.getShareFunctions()) : 0;
        return (functionFlags & function) != 0;
    }

    public static boolean hasApShareFunction(DHAp ap, int function) {
        if (ap == null) {
            return false;
        }
        int functionFlags = ap.getShareFunctions() != null ? ShareFunctionsConverter.toFlags(ap.getShareFunctions()) : 0;
        return (functionFlags & function) != 0;
    }

    // Maps a stream type and media ability pair to a display stream index; 12 when no pair matches.
    public static int getStreamTypeCode(int type, int mediaAbility) {
        int displayStreamMode;
        // Only exact pairs match in this first chain, e.g. type 0 with ability 1 gives 2, while
        // type 1 with ability 0 falls through to 12.
        if (type == 6 && mediaAbility == 0)  {
            displayStreamMode = 0;
        } else if (type == 0 && mediaAbility == 0) {
            displayStreamMode = 1;
        } else if (type == 0 && mediaAbility == 1) {
            displayStreamMode = 2;
        } else if (type == 1 && mediaAbility == 1) {
            displayStreamMode = 3;
        } else if (type == 2 && mediaAbility == 2) {
            displayStreamMode = 4;
        } else if (type == 3 && mediaAbility == 2) {
            displayStreamMode = 5;
        } else if (type == 4 && mediaAbility == 2) {
            displayStreamMode = 6;
        } else if (type == 5 && mediaAbility == 2) {
            displayStreamMode = 7;
        } else if (type == 2 && mediaAbility == 3) {
            displayStreamMode = 8;
        } else if (type == 3 && mediaAbility == 3) {
            displayStreamMode = 9;
        } else if (type == 4 && mediaAbility == 3) {
            displayStreamMode = 10;
        } else if (type == 5 && mediaAbility == 3) {
            displayStreamMode = 11;
        } else if (type == 2 && mediaAbility == 4) {
            displayStreamMode = 8;
        } else if (type == 3 && mediaAbility == 4) {
            displayStreamMode = 9;
        } else if (type == 4 && mediaAbility == 4) {
            displayStreamMode = 10;
        } else if (type == 5 && mediaAbility == 4) {
            displayStreamMode = 11;
        } else if (type == 7) {
            if (mediaAbility == 2) {
                displayStreamMode = 7;
            } else if (mediaAbility == 3) {
                displayStreamMode = 11;
            } else if (mediaAbility == 4) {
                displayStreamMode = 11;
            } else {
                displayStreamMode = 12;
            }
        } else if (type == 8) {
            if (mediaAbility == 2) {
                displayStreamMode = 6;
            } else if (mediaAbility == 3) {
                displayStreamMode = 10;
            } else if (mediaAbility == 4) {
                displayStreamMode = 10;
            } else {
                displayStreamMode = 12;
            }
        } else if (type == 9) {
            if (mediaAbility == 2) {
                displayStreamMode = 5;
            } else if (mediaAbility == 3) {
                displayStreamMode = 9;
            } else if (mediaAbility == 4) {
                displayStreamMode = 9;
            } else {
                displayStreamMode = 12;
            }
        } else if (type == 10) {
            if (mediaAbility == 2) {
                displayStreamMode = 7;
            } else if (mediaAbility == 3) {
                displayStreamMode = 11;
            } else if (mediaAbility == 4) {
                displayStreamMode = 11;
            } else {
                displayStreamMode = 12;
            }
        } else if (type == 11) {
            if (mediaAbility == 2) {
                displayStreamMode = 7;
            } else if (mediaAbility == 3) {
                displayStreamMode = 11;
            } else if (mediaAbility == 4) {
                displayStreamMode = 11;
            } else {
                displayStreamMode = 12;
            }
        } else {
            displayStreamMode = 12;
        }
        return displayStreamMode;
    }

    public static Fragment getVisibleFragment(FragmentActivity activity){
        // The fragment list can hold null entries, hence the check; the first visible fragment in
        // list order wins, or null when none is visible.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Only the top task is requested; the app counts as in the foreground when that task's top
        // activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
            ComponentName componentName = runningTaskInfoList.get(0).topActivity;
            if (componentName != null && context.getPackageName().equals(componentName.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEmpty(List l){
        return l == null || l.isEmpty();
    }

    public static int getTextHeight(TextPaint textPaint, String text){
        Rect bounds = new Rect();
        // The bounds cover the glyphs actually drawn, so the height depends on the characters,
        // e.g. "ace" measures shorter than "Ag".
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static boolean isFragmentVisible(Fragment fragment){
        return fragment != null && fragment.isAdded() && fragment.isVisible();
    }

    /**
     * These aliases share lastClickTime with every isFastClick call.
     */
    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastDoubleClick(long doubleClickSpaceTime) {
        return isFastClick(doubleClickSpaceTime);
    }

    public static boolean isFastClickWithin(long doubleClickSpaceTime) {
        return isFastClick(doubleClickSpaceTime);
    }

    public static void setViewsEnabled(boolean isEnabled, View... views) {
        // Resolves to the View varargs setEnabled, so children of any groups passed here are not
        // walked.
        setEnabled(isEnabled, views);
    }

    /** Whether flags holds any bit of flag. */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    public static boolean hasChannelShareFunction(UniChannelInfo channelInfo, int function) {
        // Keeps the isShareFunctionSupported rules, including true for unshared channels, while
        // the DHChannel overload checks flags only.
        return isShareFunctionSupported(channelInfo, function);
    }
}
