/*
 * Tracks a request to unbind a device: a device id shown in groups of four characters, an apply
 * id, a status code, start and update times, and an explanation. Device ids pass through
 * transformSN in both the constructor and setDeviceId. Times set through the setters are
 * multiplied by 1000, while the constructor stores them unchanged.
 */
package com.android.business.entity;

public class UnbindApplyInfo extends DataInfo {
    public static final int PENDING = 0; // 待审核
    public static final int FAIL = 1; // 拒绝
    public static final int SUCCESS = 2; // 同意

    private String deviceId;
    private long applyId;
    private long startTime;
    private long updateTime;
    /**
     * Starts at -1, which is none of PENDING, FAIL or SUCCESS, until a status is set.
     */
    private int status = -1; // 0:待审核 1:拒绝 2:同意
    private String explain;

    public UnbindApplyInfo() {
    }

    /**
     * Stores the time arguments as given, with no multiplication. The setters scale by 1000, so
     * the constructor must get times already in the scaled unit.
     */
    public UnbindApplyInfo(String sn, long applyId, int status, long time, long time2) {
        // A null sn throws NullPointerException inside transformSN.
        this.deviceId = transformSN(sn);
        this.applyId = applyId;
        this.status = status;
        this.startTime = time;
        this.updateTime = time2;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String sn) {
        // The stored id is the grouped form, so passing a value from getDeviceId back in inserts
        // spaces again.
        this.deviceId = transformSN(sn);
    }

    public long getApplyId() {
        return applyId;
    }

    public void setApplyId(long id) {
        this.applyId = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long time) {
        // Multiplies by 1000, so setStartTime(5) stores 5000. getStartTime returns the scaled
        // value.
        this.startTime = time * 1000;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long time) {
        this.updateTime = time * 1000;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * 每4位添加一个空格用于区分sn
     * @param sn
     * @return
     */
    public static String transformSN(String sn){
        // Each complete run of four characters is replaced by itself plus a space. "ABCDEFGH"
        // becomes "ABCD EFGH " with a trailing space, and "ABCDEF" becomes "ABCD EF". Strings
        // shorter than four characters are unchanged.
        return sn.replaceAll(".{4}", "$0 ");
    }

}
