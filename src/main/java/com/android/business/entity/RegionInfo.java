package com.android.business.entity;

/**
 * A motion detect window: a grid of raw rows by col columns and the region mask string.
 */
public class RegionInfo extends DataInfo {
    private int raw;
    private int col;
    private String region;

    public int getRaw() {
        return raw;
    }

    public void setRaw(int raw) {
        this.raw = raw;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
