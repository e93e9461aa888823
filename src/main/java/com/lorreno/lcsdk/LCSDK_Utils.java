/*
 * Process-wide SDK helpers. The upgrade calls look up the device's upgrade port through
 * LoginManager and then send the request via ClientInterface. A static flag stores the
 * stream-saving choice, the log settings are forwarded to the loggers, and initSDK loads the
 * native libraries.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.HttpWsseClient.ClientInterface;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;

public class LCSDK_Utils {
	private static boolean saveStreamFlag = false;
	public static String upgradeDevice(String url, String deviceSn, String userName, String psw) {
		LoginManager mLoginManager = LoginManager.getInstance();
		// Each call repeats the port lookup with 9990 and 15000; queryUpgradeProcess does the
		// same.
		int upgradePort = mLoginManager.getUpgradePort(deviceSn, 9990, 15000);
		return ClientInterface.upgradeDevice(url, upgradePort, false, deviceSn, userName, psw);
	}

	public static String queryUpgradeProcess(String url, String deviceSn, String userName, String psw) {
		LoginManager mLoginManager = LoginManager.getInstance();
		int upgradePort = mLoginManager.getUpgradePort(deviceSn, 9990, 15000);
		return ClientInterface.queryUpgradeProcess(url, upgradePort, false, deviceSn, userName, psw);
	}
	
	public static void setSaveStreamFlag(final boolean flag) {
		saveStreamFlag = flag;
	}

	public static boolean getSaveStreamFlag() {
		return saveStreamFlag;
	}

	/**
	 * Applies one level to both the Java logger and LoginManager.
	 */
	public static void setLogLevel(final int level) {
		Logger.setLogLevel(level, "");
		LoginManager.getInstance().setLogLevel(level);
	}
	
	public static void setLogFile(final String localPath, final int unitSize, final int unitNumb) {
		Logger.setLogFile(localPath, unitSize, unitNumb);
	}

	public static void initSDK() {
		// Loads netsdk, then CommonSDK, then resets the Java logger to level 5. Call setLogLevel
		// after this method to change the level.
		System.loadLibrary("netsdk");
		System.loadLibrary("CommonSDK");
		Logger.d("LCSDK_Utils", "start load CommonSDK\n");
		Logger.setLogLevel(5, "");
	}
}
