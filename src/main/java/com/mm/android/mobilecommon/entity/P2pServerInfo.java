/*
 * Stores the P2P server's address as an ip string and an int port, which stay null and 0 until
 * set.
 */
package com.mm.android.mobilecommon.entity;

/**
 * Where the P2P server is.
 */
public class P2pServerInfo extends DataInfo {
    private String ip;
    private int port;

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
}
