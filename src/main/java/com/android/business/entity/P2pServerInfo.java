package com.android.business.entity;

/**
 * The business layer's name for the common P2pServerInfo (the p2p server's ip and port).
 */
public class P2pServerInfo extends com.mm.android.mobilecommon.entity.P2pServerInfo {
}
