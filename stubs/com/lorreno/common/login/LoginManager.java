// Stand-in for the native device login engine (P2P tunnels and NetSDK logins, libnetsdk /
// libCommonSDK). It answers from the device records that addDevices hands it: a P2P device that is
// on record gets a local tunnel port, a NetSDK login gets a handle when the user and password match
// the record; a login to the P2P server is reported to the listener. No network is used.
package com.lorreno.common.login;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoginManager {
    /** error numbers kept per device for getErrNo */
    public static final int ERR_NONE = 0;
    public static final int ERR_NOT_INIT = 1;
    public static final int ERR_NO_DEVICE = 2;
    public static final int ERR_OFFLINE = 3;
    public static final int ERR_PASSWORD = 4;

    private static final int FIRST_TUNNEL_PORT = 30000;
    private static volatile LoginManager sInstance;

    private final Map<String, Device> mDevices = new LinkedHashMap<>();
    private final Map<Long, String> mHandles = new LinkedHashMap<>();
    private ILoginListener mListener;
    private INetsdkLogin mNetsdkLogin;
    private boolean mInit;
    private String mServer;
    private boolean mServerLoginToReport;
    private int mMaxDeviceNum = Integer.MAX_VALUE;
    private int mNextPort = FIRST_TUNNEL_PORT;
    private long mNextHandle = 1;
    private int mLogLevel;

    private static class Device {
        String sn;
        int type;
        int port;
        String user;
        String pwd;
        boolean online = true;
        int tunnelPort;
        int errNo;
    }

    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs in to the P2P server; a login with another server or account than the last one is
     * reported to the listener as onLoginResult(1, "", 0), once a listener is set.
     */
    public synchronized void init(String p2pSrvIp, int p2pSrvPort, String user, String pwd, boolean isbRelay) {
        mInit = true;
        String server = p2pSrvIp + ":" + p2pSrvPort + ":" + user + ":" + pwd;
        mServerLoginToReport |= !server.equals(mServer);
        mServer = server;
        reportServerLogin();
    }

    private void reportServerLogin() {
        final ILoginListener listener = mListener;
        if (mServerLoginToReport && listener != null) {
            mServerLoginToReport = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoginResult(1, "", 0);
                }
            }).start();
        }
    }

    public synchronized void unInit() {
        mInit = false;
        mServer = null;
        mDevices.clear();
        mHandles.clear();
    }

    public synchronized void setListener(ILoginListener listener) {
        mListener = listener;
        reportServerLogin();
    }

    public synchronized void setMaxDeviceNum(int num) {
        mMaxDeviceNum = num;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    /**
     * @param devJsonStr array of {"Sn","Type","Port","User","Pwd"}; Type 1 is a P2P device
     */
    public synchronized boolean addDevices(String devJsonStr) {
        if (!mInit) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(devJsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String sn = item.optString("Sn");
                if (sn.isEmpty() || (!mDevices.containsKey(sn) && mDevices.size() >= mMaxDeviceNum)) {
                    continue;
                }
                Device device = new Device();
                device.sn = sn;
                device.type = item.optInt("Type", 1);
                device.port = item.optInt("Port");
                device.user = item.optString("User");
                device.pwd = item.optString("Pwd");
                Device old = mDevices.put(sn, device);
                device.tunnelPort = old != null ? old.tunnelPort : 0;
                // one added again (its details loaded anew) keeps its connection: offline stays offline
                device.online = old == null || old.online;
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized boolean delDevices(String devNames) {
        boolean removed = false;
        for (String sn : devNames.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            removed |= mDevices.remove(sn.trim()) != null;
        }
        return removed;
    }

    public synchronized void delAllDevices() {
        mDevices.clear();
    }

    /**
     * Takes every device offline; NetSDK sessions are dropped and their devices reported
     * disconnected.
     */
    public boolean disConnectAll() {
        List<String> dropped = new ArrayList<>();
        ILoginListener listener;
        synchronized (this) {
            for (Device device : mDevices.values()) {
                device.online = false;
            }
            dropped.addAll(mHandles.values());
            mHandles.clear();
            listener = mListener;
        }
        if (listener != null) {
            for (String sn : dropped) {
                listener.onNetSDKDisconnect(sn);
            }
        }
        return true;
    }

    public synchronized boolean reConnectAll() {
        for (Device device : mDevices.values()) {
            device.online = true;
        }
        return mInit;
    }

    /**
     * @param devName a serial number, or a login descriptor {"Sn":...}
     * @return the local port of the device's P2P tunnel, 0 when there is none
     */
    public synchronized int getP2PPort(String devName, int streamType) {
        Device device = find(devName);
        if (device == null || device.type != 1) {
            return 0;
        }
        if (device.tunnelPort == 0) {
            device.tunnelPort = mNextPort++;
        }
        return device.tunnelPort;
    }

    public synchronized int getP2PPort(String devName, int streamType, int mode) {
        return getP2PPort(devName, streamType);
    }

    /**
     * @param clientId a serial number, or a login descriptor {"Sn","User","Pwd"}
     * @return a session handle, 0 when the login fails
     */
    public synchronized long getNetSDKHandler(String clientId, int streamType, boolean bSubType) {
        Device device = find(clientId);
        if (device == null) {
            return 0;
        }
        String user = field(clientId, "User");
        String pwd = field(clientId, "Pwd");
        boolean credentialsGiven = user != null && !user.isEmpty();
        if (credentialsGiven && !device.user.isEmpty()
                && (!device.user.equals(user) || !device.pwd.equals(pwd))) {
            device.errNo = ERR_PASSWORD;
            return 0;
        }
        long handle = mNextHandle++;
        mHandles.put(handle, device.sn);
        return handle;
    }

    /**
     * Whether a handle from getNetSDKHandler is still logged in.
     */
    public synchronized boolean isHandleValid(long handle) {
        return mHandles.containsKey(handle);
    }

    /**
     * The serial of the device whose P2P tunnel listens on port, or null.
     */
    public synchronized String getDeviceByPort(int port) {
        for (Device device : mDevices.values()) {
            if (device.online && device.tunnelPort == port && port != 0) {
                return device.sn;
            }
        }
        return null;
    }

    public synchronized int getErrNo(String clientId) {
        Device device = mDevices.get(clientId);
        if (!mInit) {
            return ERR_NOT_INIT;
        }
        return device == null ? ERR_NO_DEVICE : device.errNo;
    }

    /**
     * @return 1 online, 0 offline or unknown
     */
    public synchronized int getDevState(String clientId) {
        Device device = mDevices.get(clientId);
        return device != null && device.online ? 1 : 0;
    }

    public synchronized String getDevLogInfo(String clientId) {
        Device device = mDevices.get(clientId);
        if (device == null) {
            return "";
        }
        return "{\"Sn\":\"" + device.sn + "\",\"Type\":" + device.type + ",\"State\":" + (device.online ? 1 : 0)
                + ",\"ErrNo\":" + device.errNo + "}";
    }

    public synchronized void SetNetSDKLogin(INetsdkLogin netsdkLogin) {
        mNetsdkLogin = netsdkLogin;
    }

    public void NotifyLoginResult(String loginInfo) {
    }

    public void notifyConnectionChange() {
        reConnectAll();
    }

    /**
     * @return 1 for a P2P device on record, 0 otherwise
     */
    public synchronized int getP2PLinkType(String clientId) {
        Device device = mDevices.get(clientId);
        return device != null && device.type == 1 ? 1 : 0;
    }

    public synchronized int getUpgradePort(String deviceSn, int devicePort, int timeout) {
        return getP2PPort(deviceSn, 0);
    }

    private Device find(String devName) {
        if (!mInit || devName == null) {
            return null;
        }
        String sn = devName.trim().startsWith("{") ? field(devName, "Sn") : devName;
        Device device = mDevices.get(sn);
        if (device == null) {
            return null;
        }
        device.errNo = device.online ? ERR_NONE : ERR_OFFLINE;
        return device.online ? device : null;
    }

    private static String field(String json, String name) {
        if (json == null || !json.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(json).optString(name, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
