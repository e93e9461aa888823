package com.mm.android.mobilecommon.entity;

/**
 * Where and with which token a file is uploaded, read straight from the cloud's reply (so the
 * field names are the reply's).
 */
public class UploadInfo extends DataInfo {
    /**
     * The kind of file; its name is sent to the cloud as the business type.
     */
    public static enum UploadType {
        customRingtone, faceMember
    }

    private String addr;
    private int tlsPort;
    private String token;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public void setTlsPort(int tlsPort) {
        this.tlsPort = tlsPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
