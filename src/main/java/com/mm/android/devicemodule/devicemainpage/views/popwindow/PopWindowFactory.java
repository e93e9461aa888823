/*
 * Creates, shows and returns the bottom pop-up for a device, channel or access point, dimming the
 * activity window while it is open. createPopWindow dims the window first, then picks a builder by
 * type. Each builder inflates its layout, shows the window at the bottom of the decor view and
 * calls show(activity). A dismiss listener then undoes the dimming. All eight types reach a
 * builder, and both builders return a window, so the result is non-null.
 */
package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class PopWindowFactory {
    public BasePopupWindow createPopWindow(Activity activity, PopWindowType popWindowType, DHDevice deviceInfo,
            DHChannel channelInfo, DHAp apInfo) {
        BasePopupWindow basePopupWindow = null;

        // Dimming sets the window alpha to 0.5 and adds FLAG_DIM_BEHIND. The same LayoutParams
        // instance is captured by the dismiss listener, which writes alpha 1 back through it.
        final WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);

        switch (popWindowType) {
            case DEVOPTIONS:
                basePopupWindow = createDeviceOptionsPopWindow(activity, deviceInfo, channelInfo);
                break;
            case WIFI:
            case POWER:
            case SIGNAL:
            case SIMCARD:
            case NO_SIMCARD:
            case LAN:
            case LOCK:
                basePopupWindow = createStatusPopWindow(activity, deviceInfo, channelInfo, apInfo, popWindowType);
                break;
            default:
                break;
        }
        // The builders have already shown the window, so the listener is attached afterwards; it
        // still runs on the later dismissal.
        if (basePopupWindow != null) {
            basePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    layoutParams.alpha = 1f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(layoutParams);
                }
            });
        }
        return basePopupWindow;
    }
    /**
     * The options sheet spans the full width and wraps its height. Button width is a quarter of
     * the display width, for example 1080 / 4 = 270 px. The animation style is set before showing,
     * and show() fills the content.
     */
    private BasePopupWindow createDeviceOptionsPopWindow(Activity activity, DHDevice deviceInfo, DHChannel channelInfo) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dev_options_pop, null);
        BasePopupWindow basePopupWindow = new DeviceOptionsPopWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, deviceInfo, channelInfo);
        ((DeviceOptionsPopWindow)basePopupWindow).setButtonWidth(activity.getWindowManager().getDefaultDisplay().getWidth()/4);
        basePopupWindow.setAnimationStyle(R.style.device_base_pop_style);
        basePopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        basePopupWindow.show(activity);
        return basePopupWindow;
    }
    /**
     * Chooses the DevicePopWindow source by priority: the AP if non-null, else the channel, else
     * the device. The window is full-screen and has no animation style.
     */
    private BasePopupWindow createStatusPopWindow(Activity activity, DHDevice deviceInfo, DHChannel channelInfo, DHAp apInfo, PopWindowType popWindowType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.status_pop, null);
        BasePopupWindow basePopupWindow ;
        if(apInfo != null) {
            basePopupWindow = new DevicePopWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, popWindowType, apInfo);
        } else if (channelInfo != null){
            basePopupWindow = new DevicePopWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, popWindowType, channelInfo);
        } else {
            basePopupWindow = new DevicePopWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, popWindowType, deviceInfo);
        }

        basePopupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        basePopupWindow.show(activity);
        return basePopupWindow;
    }
    /**
     * DEVOPTIONS selects the options sheet; every other value selects the status window.
     */
    public enum PopWindowType {
        DEVOPTIONS,
        WIFI,
        POWER,
        SIGNAL,
        SIMCARD,
        NO_SIMCARD,
        LAN,
        LOCK,
    }
}
