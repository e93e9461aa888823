/*
 * A mutable record of one server endpoint, read and written directly.
 */
package com.lorreno.lcsdk.login;

/**
 * 服务器信息：类型（"p2p"、"pss"）、地址和端口
 */
public class ServerInfo {
    public String type;
    public String host;
    public int port;
}
