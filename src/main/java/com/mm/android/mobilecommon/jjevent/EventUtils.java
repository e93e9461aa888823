/*
 * Static helpers for the event module: building EventBeans stamped with the current time,
 * assembling the cookie, UTF-8 URL encoding, and an operation counter that triggers a push through
 * EventTimer at JJEventConfig.continuousOpLimit.
 */
package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

class EventUtils {
	private volatile static String lastUploadTime = "2010-01-01 00:00:00";

	private volatile static String uid = "";

	private static String cookie = "";

	/**
	 * 记录连续操作计数
	 */
	private static final AtomicInteger continuousCount = new AtomicInteger(0);
	private static final AtomicInteger totalCount = new AtomicInteger(0);

	private static String emptyMd5 = "d41d8cd98f00b204e9800998ecf84";

	/**
	 * 初始化Cookie
	 */
	public synchronized static void initCookie(String ck) {
		// The passed cookie is kept as given, and the sv and st pairs are appended right after it,
		// each closed by a semicolon; st is always android.
		cookie = ck;
		cookie += "sv=" + EventUtils.urlEncode("") + ";";
		cookie += "st=" + EventUtils.urlEncode("android") + ";";
		JJEventLogger.logInfo("JJEvent-->", "initCookie successful--> " + cookie);
	}
	
	/**
	 * 创建事件
	 *            事件类型
	 *            创建时间
	 *            停止时间
	 *            事件内容 content
	 */
	public synchronized static EventBean createEvent(String type, long start, long stop, String content) {
		EventBean bean = new EventBean();
		// An empty or null type and a null content leave those bean fields untouched. The time
		// field is always the current epoch milliseconds as a string.
		if (type != null && !type.isEmpty()) {
			bean.setType(type);
		}
		bean.setStartTimestamp(start);
		bean.setStopTimestamp(stop);
		if (content != null ) {
			bean.setContent(content);
		}
		bean.setTime(getCurrentTime());
		return bean;
	}

	/**
	 * 记录跟踪事件计数
	 */
	static synchronized void recordOperation() {
		EventUtils.incrementCount();
		// 检查连续操作是否达到阈值
		if (getContinuousCount() >= JJEventConfig. continuousOpLimit) {
				// With the default limit of 100, the 100th counted call pushes and the count
				// returns to 0, even when switchOff makes pushEvent only log. Synchronization
				// stops two callers from both passing the check before the reset.
				EventTimer.getInstance().pushEvent();
				EventUtils.resetCount();
				JJEventLogger.logInfo("JJEvent-->","当满足连续操作大于"+JJEventConfig.continuousOpLimit + "条,就进行上传服务");
			}
	}

	/**
	 * 以字符串格式返回当前的时间(毫秒时间戳)
	 */
	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 获取连续操作计数
	 */
	public static int getContinuousCount() {
		return continuousCount.get();
	}

	/**
	 * 增加连续操作计数
	 */
	public static void incrementCount() {
		continuousCount.incrementAndGet();
	}

	/**
	 * 重置连续操作计数
	 */
	public static void resetCount() {
		continuousCount.set(0);
	}

	/**
	 * URL编码
	 */
	public static String urlEncode(String content) {
		String ret = "";
		try {
			// On UnsupportedEncodingException the stack trace is printed and the empty string is
			// returned.
			ret = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return ret;
	}




}
