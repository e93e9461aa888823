/*
 * Forwards device login and connection calls from a process-wide singleton to the Login singleton,
 * adding logging and null checks. Init and device-list calls return early when Utils.checkNUll
 * flags their string arguments, so Login never sees them. Query calls such as getP2PPort and
 * getDevState pass straight through. Listener and NetSDK login callbacks are wrapped in adapters
 * before being handed to Login or its observer list.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.listener.LoginAdaptListener;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.utils.Utils;

public class LCSDK_Login {
	private final String tag = "LCSDK";
	private static volatile LCSDK_Login sInstance;
	private Login mLogin;
	private boolean mIsRelay;

	private LCSDK_Login() {
		Logger.d(tag, "new LCSDK_Login");
		mLogin = Login.getInstance();
	}

	public static LCSDK_Login getInstance() {
		if (sInstance == null) {
			// The lock is Login.class, not this class, so it is shared with any other code that
			// synchronizes on Login.
			synchronized (Login.class) {
				if (sInstance == null) {
					sInstance = new LCSDK_Login();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * After this call, the next getInstance builds a new wrapper, which fetches Login.getInstance
	 * again.
	 */
	public static void clearInstance() {
		sInstance = null;
	}
		
	public void init(String address, int port, String account,
			int accountNum, String pwd, String cip, final boolean relay) {
		// The password is masked as asterisks; the other arguments, including the account, are
		// logged as given.
		Logger.d(tag, "LCSDK_Login init" + address + port+account+accountNum+(pwd == null ? "null" : "******")+cip+relay);
		// Set before the argument check, so isRelay reports the last requested mode even when init
		// returned early without reaching Login.
		mIsRelay = relay;
		if (Utils.checkNUll(address, account, pwd,cip)){
			Logger.d(tag, "init error! param is null");
			return;
		}
		mLogin.init(address,port,account,accountNum,pwd,cip,relay);

	}
	
	public void initWithoutSrv(String account, String pwd, final boolean relay) {
		Logger.d(tag, "LCSDK_Login initWithoutServer" + account +(pwd == null ? "null" : "******") + relay);
		if (Utils.checkNUll(account, pwd)){
			Logger.d(tag, "initWithoutServer error! param is null");
			return;
		}
		mLogin.initWithoutSrv(account,pwd,relay);

	}
	
	public boolean isRelay() {
		return mIsRelay;
	}
	
	public void setClientId(String cip) {
		Logger.d(tag, "LCSDK_Login setClientId" + cip);
		mLogin.setClientId(cip);
	}
	
	public void uninit() {
		mLogin.uninit();
	}

	public void setMaxDeviceNum(int maxNum) {
		Logger.d(tag, "LCSDK_Login setMaxDeviceNum" + maxNum);
		mLogin.setMaxDeviceNum(maxNum);
	}
	
	public boolean addDevices(String devicesInfo) {
		if (Utils.checkNUll(devicesInfo)){
			Logger.d(tag, "LCSDK_Login addDevices error! param is null");
			return false;
		}
		// Logged only after the check passes, so a rejected call leaves just the error line.
		Logger.d(tag, "LCSDK_Login addDevices" + devicesInfo);
		return mLogin.addDevices(devicesInfo);
	}
	
	public boolean delDevices(String devicesInfo) {
		if (Utils.checkNUll(devicesInfo)){
			Logger.d(tag, "LCSDK_Login delDevices error! param is null");
			return false;
		}
		Logger.d(tag, "LCSDK_Login delDevices" + devicesInfo);
		return mLogin.delDevices(devicesInfo);
	}
	
	public void delAllDevices() {
		Logger.d(tag, "LCSDK_Login delAllDevices");
		mLogin.delAllDevices();
	}
	
	public boolean disConnectAll() {
		Logger.d(tag, "LCSDK_Login disConnectAll");
		return mLogin.disConnectAll();
	}
	
	public boolean reConnectAll() {
		Logger.d(tag, "LCSDK_Login reConnectAll");
		return mLogin.reConnectAll();
	}
	
	/**
	 * Each call wraps the listener in a new adapter and adds it; nothing here removes an earlier
	 * one.
	 */
	public void setListener(LCSDK_LoginListener listener) {
		LoginAdaptListener listenerAdapt = new LoginAdaptListener(listener);
		LoginListener.getInstance().addObserver(listenerAdapt);
	}
	
	public long getNetSDKHandler(String devId, int channel, boolean isMultistream) {
		Logger.d(tag, "LCSDK_Login getNetSDKHandler");
		return mLogin.getNetSDKHandler(devId, channel, isMultistream);
	}
	
	public int getP2PPort(String devId, int type) {
		Logger.d(tag, "LCSDK_Login getP2PPort");
		return mLogin.getP2PPort(devId, type);
	}

	/**
	 * Overload that also forwards a NetSDK handle to Login.
	 */
	public int getP2PPort(String devId, int type, int netsdk_handler) {
		Logger.d(tag, "LCSDK_Login getP2PPort");
		return mLogin.getP2PPort(devId, type, netsdk_handler);
	}
	
	public int getErrNo(String devId) {
		Logger.d(tag, "LCSDK_Login getErrNo");
		return mLogin.getErrNo(devId);
	}
	
	public int getDevState(String devId) {
		Logger.d(tag, "LCSDK_Login getDevState");
		return mLogin.getDevState(devId);
	}
	
	public String getDevLogInfo(String devId) {
		Logger.d(tag, "LCSDK_Login getDevLogInfo");
		return mLogin.getDevLogInfo(devId);
	}
	
	/**
	 * The caller's object is wrapped in a NetsdkLoginAdapt, so Login calls the adapter rather than
	 * the caller's type directly.
	 */
	public void SetNetSDKLogin(LCSDK_NetsdkLogin netsdkLogin) {
		NetsdkLoginAdapt netsdkLoginAdapt = new NetsdkLoginAdapt(netsdkLogin);
		mLogin.SetNetSDKLogin(netsdkLoginAdapt);
	}
	
	public void NotifyLoginResult(String Result) {
		mLogin.NotifyLoginResult(Result);
	}
	
	public void notifyConnectionChange() {
		Logger.d(tag, "LCSDK_Login notifyConnectionChange");
		mLogin.notifyConnectionChange();
	}

	public int getP2PLinkType(String devId) {
		Logger.d(tag, "LCSDK_Login getP2PLinkType");
		return mLogin.getP2PLinkType(devId);
	}
}
