/*
 * Holds one selectable entry as an inconId, a StringId, a function code and a selected flag.
 * Everything is set in the constructor, and the setters can change it later.
 */
package com.android.business.entity;

public class PowerInfo extends DataInfo{
    private int inconId;
    private int StringId;
    private boolean selected;
    private int function;

    /**
     * The arguments come in the order icon id, string id, function, selected, so the boolean is
     * last even though it is declared before function.
     */
    public PowerInfo(int inconId, int stringId, int function, boolean selected) {
        this.inconId = inconId;
        // The stringId argument goes into the field named StringId.
        this.StringId = stringId;
        this.function = function;
        this.selected = selected;
    }

    public int getInconId() {
        return inconId;
    }

    public void setInconId(int inconId) {
        this.inconId = inconId;
    }

    public int getStringId() {
        return StringId;
    }

    public void setStringId(int stringId) {
        this.StringId = stringId;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
