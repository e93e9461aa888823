/*
 * Package-wide settings for the event module; continuousOpLimit, default 100, is the only public
 * one.
 */
package com.mm.android.mobilecommon.jjevent;

public class JJEventConfig {
    volatile static boolean switchOff = false;  // 用于控制JJEvent是否关闭的开关
	volatile static boolean enabled = true;
	static String serverUrl = "";
    public static int continuousOpLimit = 100; // 连续操作条数限制（100条）
    static double uploadRate = 1.0;
    static int logLevel  = 1;
}
