package com.mm.android.mobilecommon.entity;

/**
 * A server the app connects to: its type ("p2p", "pss" ...), address, port and, for the P2P
 * server, its key.
 */
public class ServerInfo extends DataInfo {
    private String type;
    private String ip;
    private int port;
    private String p2pKey;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getP2pKey() {
        return p2pKey;
    }

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }
}
