package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * What is sent to hand devices over to another account: the devices, the account that takes them,
 * the code sent to confirm and where it was sent, and whether the cloud records go too.
 */
public class TransferDeviceInfo extends DataInfo {
    private List<String> deviceIds;
    private String acceptAccount;
    private String validCode;
    private String sendCodeAccount;
    private boolean deleteCloudRecords;

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public String getAcceptAccount() {
        return acceptAccount;
    }

    public void setAcceptAccount(String acceptAccount) {
        this.acceptAccount = acceptAccount;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public String getSendCodeAccount() {
        return sendCodeAccount;
    }

    public void setSendCodeAccount(String sendCodeAccount) {
        this.sendCodeAccount = sendCodeAccount;
    }

    public boolean getDeleteCloudRecords() {
        return deleteCloudRecords;
    }

    public void setDeleteCloudRecords(boolean deleteCloudRecords) {
        this.deleteCloudRecords = deleteCloudRecords;
    }
}
