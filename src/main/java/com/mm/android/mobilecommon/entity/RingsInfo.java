package com.mm.android.mobilecommon.entity;

/**
 * One of a doorbell's rings: its index, its name and whether it is the one chosen.
 */
public class RingsInfo extends DataInfo {
    private int index;
    private String ringsName;
    private boolean checked;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRingsName() {
        return ringsName;
    }

    public void setRingsName(String ringsName) {
        this.ringsName = ringsName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
