/*
 * Front end over the shared LoginManager and ReportManager, kept as a lazily built singleton.
 * Initialisation sets up login with the P2P server and then the reporter with the PSS server.
 * Server addresses can also be fetched on a background thread through RestApi. Device, port and
 * handle calls need login to be initialised, otherwise they return 0, false or nothing. Stream
 * reports need the reporter, and some calls start the reporter's initialisation on demand. Login
 * results reach observers through the LoginListener singleton, which is set as the manager's
 * listener during initialisation and cleared on uninit.
 */
package com.lorreno.lcsdk.login;

import android.text.TextUtils;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.login.ReportManager;
import com.lorreno.lcsdk.rest.RestApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private static final String tag = "LCSDK";
    
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile Login sInstance;
    
    private LoginManager mLoginMgr;     // 登录管理类
    /**
     * Set once initLoginMgr runs, even with empty server values; it gates the device, port and
     * handle methods.
     */
    private boolean isInitLoginMgr = false; // 登录管理类是否初始化
    private ReportManager mReporterMgr; // 上报管理类
    /**
     * Volatile because the background threads in initReporterMgr() set it while callers read it.
     */
    private volatile boolean isInitReportMgr = false; // 上报管理类是否初始化
    
    private Login() {
        mLoginMgr = LoginManager.getInstance();
        mReporterMgr = ReportManager.getInstance();
    }
    
    public static Login getInstance() {
        if (sInstance == null) {
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * 初始化
     * @param p2pSrvIp
     * @param p2pSrvPort
     * @param pssSrvIp
     * @param pssSrvPort
     * @param user
     * @param pwd
     * @param isbRelay
     */
    public void init(String p2pSrvIp, int p2pSrvPort, String pssSrvIp, int pssSrvPort, String user, String pwd, boolean isbRelay) {
        // Login is set up first and does not depend on the reporter step, which may bail out on
        // bad PSS values.
        initLoginMgr(p2pSrvIp, p2pSrvPort, user, pwd, isbRelay);
        initReporterMgr(pssSrvIp, pssSrvPort);
    }
    
    /**
     * 初始化(获取服务器配置)
     * @param user
     * @param pwd
     * @param isbRelay
     */
    public void initWithoutSrv(final String user, final String pwd, final boolean isbRelay) {
        // Runs on a new thread so the caller does not wait for GetServerConfig; init is then
        // invoked from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> serverInfoList = RestApi.getInstance().GetServerConfig(0);
                if (serverInfoList == null || serverInfoList.isEmpty()) {
                    Logger.d(tag, "LCSDK_Login getServer failed");
                    // Even with no server list, login is still initialised with empty hosts and
                    // port 0; the reporter step then rejects those values and is skipped.
                    init("", 0, "", 0, user, pwd, isbRelay);
                    return;
                }
                
                // Fresh ServerInfo objects are the fallback when no entry of a given type is
                // found; a later matching entry replaces an earlier one.
                ServerInfo p2pInfo = new ServerInfo();
                ServerInfo pssInfo = new ServerInfo();
                for (int i = 0; i < serverInfoList.size(); i++) {
                    ServerInfo info = serverInfoList.get(i);
                    if (info.type == "p2p") {
                        p2pInfo = info;
                    } else if (info.type == "pss") {
                        pssInfo = info;
                    }
                }
                init(p2pInfo.host, p2pInfo.port, pssInfo.host, pssInfo.port, user, pwd, isbRelay);
            }}).start();
    }
    
    /**
     * 设置clientId，执行repoter相关方法时的参数
     * @param clientId
     */
    public void setClientId(String clientId) {
        ReportService.setClientId(clientId);
    }
    
    private void initLoginMgr(String p2pSrvIp, int p2pSrvPort, String user, String pwd, boolean isbRelay) {
        Logger.d(tag, "init loginMgr");
        isInitLoginMgr = true;
        mLoginMgr.init(p2pSrvIp, p2pSrvPort, user, pwd, isbRelay);
        mLoginMgr.setListener(LoginListener.getInstance());
    }
    
    private void initReporterMgr(String pssSrvIp, int pssSrvPort) {
        Logger.d(tag, "init ReporterMgr");
        // An empty host or a port of 0 or less leaves the reporter uninitialised and
        // isInitReportMgr unchanged.
        if (TextUtils.isEmpty(pssSrvIp) || pssSrvPort <= 0) {
            Logger.e(tag, "init ReporterMgr failed, param illegal");
            return ;
        }
        
        // An already running reporter is shut down before it is initialised again with the new
        // server.
        if (isInitReportMgr)
            mReporterMgr.unInit();
        // The port is narrowed to a 16-bit char, so values up to 65535 pass unchanged; 65536 would
        // become 0.
        mReporterMgr.init(pssSrvIp, (char)pssSrvPort, 1, 3000);
        isInitReportMgr = true;
    }
    
    /**
     * Asynchronously sets up the reporter from the server config for type 2. It does nothing if
     * the reporter is already initialised or the list is empty.
     */
    public void initReporterMgr() {
        Logger.d(tag, "Login initReporterMgr");
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> serverInfoList = RestApi.getInstance().GetServerConfig(2);
                if (serverInfoList == null || serverInfoList.isEmpty() || isInitReportMgr) {
                    Logger.e(tag, "Login initReporterMgr failed");
                    return;
                }
                
                ServerInfo info = new ServerInfo();
                int length = serverInfoList.size();
                for (int i = 0; i < length; i++) {
                    info = serverInfoList.get(i);
                    // The first "pss" entry is used and the thread ends; reaching the final log
                    // means no entry matched.
                    if (info.type == "pss") {
                        Logger.d(tag, "initReporterMgr" + info.host + info.port);
                        mReporterMgr.init(info.host, (char)info.port, 1, 3000);
                        isInitReportMgr = true;
                        return ;
                    }
                }
                Logger.e(tag, "Login initReporterMgr failed");
            }}).start();
    }
    
    public void uninit() {
        uninitLoginMgr();
        uninitReporterMgr();
        // Drops the listener singleton, so the next init registers a fresh LoginListener with no
        // observers.
        LoginListener.clearInstance();
    }
    
    private void uninitLoginMgr() {
        mLoginMgr.unInit();
    }
    
    private void uninitReporterMgr() {
        mReporterMgr.unInit();
    }

    public int getStreamMode(String clientId, int streamType, int type) {
        // When the reporter is not ready, this starts its asynchronous setup and reports -1 at
        // once; a later call can then reach ReportManager.
        if (!isInitReportMgr){
           initReporterMgr();
           return -1;
        } else{
           Integer mode = new Integer(-1);
           ReportManager.getInstance().getStreamMode(clientId, streamType, type, mode);
           Logger.d(tag, "getStreamMode"+mode);
           return mode;
        }

    }

    public void setMaxDeviceNum(int num) {
        if (!isInitLoginMgr)
            return ;
        
        mLoginMgr.setMaxDeviceNum(num);
    }
    
    /**
     * 添加登录设备
     * @param devJsonStr
     */
    public boolean addDevices(String devJsonStr){
        if (!isInitLoginMgr)
            return false;
        boolean result = mLoginMgr.addDevices(devJsonStr);
        // The first batch added before the reporter is ready only starts reporter setup; that
        // batch is not passed to addDeviceInfo.
        if (!isInitReportMgr){
           initReporterMgr();
        }else {
          mReporterMgr.addDeviceInfo(createReporterDeviceJson(devJsonStr));
        }
        return result;
    }
    
    public boolean delDevices(String devNames){
        if (!isInitLoginMgr)
            return false;
        return mLoginMgr.delDevices(devNames);
    }
    
    public void delAllDevices(){
        if (!isInitLoginMgr)
            return ;
        mLoginMgr.delAllDevices();
    }

    public boolean disConnectAll(){
        if (!isInitLoginMgr)
            return false;
        return mLoginMgr.disConnectAll();
    }
    
    public boolean reConnectAll(){
        if (!isInitLoginMgr)
            return false;
        return mLoginMgr.reConnectAll();
    }
    
    
    /**
     * Returns 0 when login is not initialised; otherwise the value comes straight from
     * LoginManager.
     */
    public int getP2PPort(String devName, int streamType) {
        if (!isInitLoginMgr)
            return 0;
        Logger.d(tag,"Login getP2pPort"+devName );
    	int result = mLoginMgr.getP2PPort(devName, streamType);
        return result;
    }
    
    public int getP2PPort(String devName, int streamType, int mode){
    	if (!isInitLoginMgr)
            return 0;
        
        Logger.d(tag,"Login getP2pPort"+devName );
    	int result = mLoginMgr.getP2PPort(devName, streamType, mode);
        return result;	
    }

    /**
     * Builds a login JSON for the device and asks for a port on the given channel. For example,
     * clientId "AB" gives {"Sn":"AB","Type":1,"Port":0,"User":"","Pwd":""}.
     */
    public int getP2PPort(String clientId, int channelId, long step) {
        if (!isInitLoginMgr) {
            return 0;
        }
        // The step value ties the begin and end timing logs of a single play attempt together.
        Logger.d("LOG_PLAY_STEP", step + "_P2P_GetUrlBegin_" + System.currentTimeMillis());
        StringBuilder jsonStr = new StringBuilder();
        // login info
        jsonStr.append("{\"Sn\":\"" + clientId + "\",");
        jsonStr.append("\"Type\":1,");
        jsonStr.append("\"Port\":0,");
        jsonStr.append("\"User\":\"\",");
        jsonStr.append("\"Pwd\":\"\"}");

        Logger.d(tag, "getP2pPort" + jsonStr.toString());
        int result = mLoginMgr.getP2PPort(jsonStr.toString(), channelId);
        Logger.d("LOG_PLAY_STEP", step + "_P2P_GetUrlEnd_" + System.currentTimeMillis());
        return result;	
    }

    //sdklogin
    public long getNetSDKHandler(String clientId, int streamType, boolean bSubType) {
    	if (!isInitLoginMgr)
            return 0;
        
        Logger.d(tag,"Login getNetSDKHandler"+clientId );
    	long result = mLoginMgr.getNetSDKHandler(clientId, streamType, bSubType);
        Logger.d(tag, "getNetSDKHandler" + "  result:" + result);
        return result;	
    }

    /**
     * Same JSON shape as the P2P variant, but with Type 0 and the given user and password; the
     * sub-stream flag is always passed as false.
     */
    public long getNetSDKHandler(String clientId, String userNmame,String pwd, int streamType, long step) {
        if (!isInitLoginMgr) {
            return 0;
        }

        Logger.d("LOG_PLAY_STEP", step + "_NETSDK_GetUrlBegin_" + System.currentTimeMillis());
        StringBuilder jsonStr = new StringBuilder();
        // login info
        jsonStr.append("{\"Sn\":\"" + clientId + "\",");
        jsonStr.append("\"Type\":0,");
        jsonStr.append("\"Port\":0,");
        jsonStr.append("\"User\":\"" + userNmame + "\",");
        jsonStr.append("\"Pwd\":\"" + pwd + "\"}");

        // the password is kept out of the log
        Logger.d(tag, "getNetSDKHandler" + clientId);
        long result = mLoginMgr.getNetSDKHandler(jsonStr.toString(), streamType, false);
        Logger.d("LOG_PLAY_STEP", step + "_NETSDK_GetUrlEnd_" + System.currentTimeMillis());
        Logger.d(tag, "getNetSDKHandler" + "  result : " + result);
        return result;
    }

    /**
     * Sends nothing and returns false until the reporter has been initialised.
     */
    public boolean reportPullStream(String clientId, String mDeviceId, int mChannelId, int mStreamMode, Integer mStreamType) {
        if (!isInitReportMgr)
            return false;
        Logger.d(tag, "Login reportPullStream"+clientId+mDeviceId+mChannelId+mStreamMode+mStreamType);
        boolean result = mReporterMgr.reportPullStream(clientId, mDeviceId, mChannelId, mStreamMode, mStreamType);
        return result;
    }
    
    public boolean reportStopPullStream(String clientId, String mDeviceId, int mChannelId, int mStreamMode) {
        if (!isInitReportMgr)
            return false;
        Logger.d(tag, "Login reportStopPullStream");
        boolean result = mReporterMgr.reportStopPullStream(clientId, mDeviceId, mChannelId, mStreamMode);
        return result;
    }
    
    
    /**
     * Turns a device array into a JSON array of its Sn values: [{"Sn":"A"},{"Sn":"B"}] becomes
     * ["A","B"]. A null input returns null.
     */
    private String createReporterDeviceJson(String devJsonStr) {
        if (devJsonStr == null) {
            Logger.d(tag, "create ReporterDeviceJson error ");
            return null;
        }

        StringBuilder jsonStr = new StringBuilder();
        jsonStr.append("[");
        try {
            JSONArray jsonDevArray = new JSONArray(devJsonStr);
            for (int i = 0; i < jsonDevArray.length(); i++) {
                JSONObject jsonDev = jsonDevArray.optJSONObject(i);
                String deviceId = jsonDev.optString("Sn");
                jsonStr.append("\"" + deviceId + "\",");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Removes the trailing comma; for an empty or unparsable array there is none, and the
        // result is "[]".
        int commaIdx = jsonStr.lastIndexOf(",");
        if (commaIdx != -1) {
            jsonStr.deleteCharAt(commaIdx);
        }
        jsonStr.append("]");
        Logger.d(tag, "create ReporterDeviceJson " + jsonStr.toString());
        return jsonStr.toString();
    }

    /**
     * Unlike the device methods, this and the pass-throughs below call LoginManager without
     * checking isInitLoginMgr.
     */
    public int getErrNo(String clientId) {
    	return mLoginMgr.getErrNo(clientId);
    }

    public int getDevState(String clientId) {
    	return mLoginMgr.getDevState(clientId);
    }

    public String getDevLogInfo(String clientId) {
    	return mLoginMgr.getDevLogInfo(clientId);
    }

    public void SetNetSDKLogin(INetsdkLogin netsdkLogin){

    	 mLoginMgr.SetNetSDKLogin(netsdkLogin);

    }

    public void NotifyLoginResult(String logininfo){
         
         mLoginMgr.NotifyLoginResult(logininfo);
    }
    
    public void notifyConnectionChange() {
    	mLoginMgr.notifyConnectionChange();
    }

    public int getP2PLinkType(String clientId) {
        return mLoginMgr.getP2PLinkType(clientId);
    }
    
}
