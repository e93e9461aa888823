/*
 * Posts status, flag and calendar events on the default EventBus and routes named business events
 * with a Bundle through BusinessDispatcher, logging failures instead of throwing.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.business.BusinessDispatcher;
import com.mm.android.mobilecommon.eventbus.event.CalendarEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.eventbus.event.StatusEvent;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {

	public static void postCode(int code) {
		postCodeMessage(code, null);
	}

	public static void postMessage(String message) {
		postCodeMessage(-1, message);
	}

	/**
	 * Both public wrappers land here: postCode passes a null message and postMessage the fixed
	 * code -1, so subscribers get one StatusEvent type either way.
	 */
	private static void postCodeMessage(int code, String message) {
		StatusEvent event = new StatusEvent(code, message);
		EventBus.getDefault().post(event);
	}

    public static void postStatus(boolean status,String flag,String cameraId){
        // The constructor takes these values in reverse order: camera id, flag, then status.
        FlagEvent event=new FlagEvent(cameraId,flag,status);
        EventBus.getDefault().post(event);
    }

    public static void postTime(Calendar calendar){
        CalendarEvent event=new CalendarEvent(calendar);
        EventBus.getDefault().post(event);
    }

    public static void postCameraCloseState(String sncode, int channelID, boolean isCameraClose, Context mContext){
        Bundle bundle = new Bundle();
        bundle.putBoolean("CAMERA_CLOSE_STATE", isCameraClose);
        bundle.putString("sncode",sncode);
        bundle.putInt("channel_index",channelID);
        // Receivers read the state under the keys CAMERA_CLOSE_STATE, sncode and channel_index.
        dispatchBusiness("DEVICE_CAMERA_CLOSE_STATE_CHANGE", bundle, mContext);
    }

    public static void dispatchBusiness(String business,Bundle event,Context context){
        try {
            // A BusinessException is printed and swallowed, so callers get no sign that dispatch
            // failed.
            BusinessDispatcher.dispatch(business, event, context);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /** Logs a change of the network the app uses. */
    public static void logNetworkChange(boolean connected, String fromType, String toType) {
        // For example connected true, from WIFI to MOBILE logs "connected=true from=WIFI
        // to=MOBILE" under the tag NetworkChange.
        Logger2.log("NetworkChange", "connected=" + connected + " from=" + fromType + " to=" + toType);
    }
}
