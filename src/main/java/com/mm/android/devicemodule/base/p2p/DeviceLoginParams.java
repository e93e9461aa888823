/*
 * Serializable holder for a device's serial number, type, port, username and password used to log
 * in, plus a list of extra P2P entries.
 */
package com.mm.android.devicemodule.base.p2p;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceLoginParams implements Serializable {

    String Sn;
    int Type;
    int Port;
    String User;
    String Pwd;
    List<ExtP2PInfo> extP2PInfo;

    public DeviceLoginParams(String sn, int type, int port, String user, String pwd) {
        Sn = sn;
        Type = type;
        Port = port;
        User = user;
        Pwd = pwd;
        // The list starts empty, so getExtP2PInfo returns a non-null list until setExtP2PInfo
        // replaces it, which can be with null.
        extP2PInfo = new ArrayList<>();
    }

    public List<ExtP2PInfo> getExtP2PInfo() {
        return extP2PInfo;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.extP2PInfo = extP2PInfo;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }
}
