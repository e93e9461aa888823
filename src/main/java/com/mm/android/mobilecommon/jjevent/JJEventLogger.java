/*
 * Debug- and error-level wrappers over android.util.Log. They write only while
 * Logger2.debugEnabled is true, and print the text null in place of a null message.
 */
package com.mm.android.mobilecommon.jjevent;

import android.util.Log;

import com.mm.android.mobilecommon.utils.Logger2;

/**
 *  Debug输出日志
 */
public class JJEventLogger {
	/**
	 *  Debug输出消息日志，优先级为Debug
	 */
	public static void logInfo(String tag, String msg) {

        if (Logger2.debugEnabled) {
            if (msg == null)
                Log.d(tag, "null");
            else
                Log.d(tag, msg);
        }

	}
	
	/**
	 *  Debug输出错误日志，优先级为Error
	 */
	public static void logError(String tag, String msg) {

        if (Logger2.debugEnabled) {
            if (msg == null)
                Log.e(tag, "null");
            else
                Log.e(tag, msg);
        }

	}
}
