package com.mm.android.mobilecommon.utils;

/**
 * One button of a BottomMenuDialog: its text, text appearance, background, text colour (resource
 * ids, 0 for none), text size in pixels (-1 for the default) and margins.
 */
public class CommonMenu4Lc {

    private int stringId;
    private int textAppearance;
    private int drawId;
    private int colorId;
    private int textSize = -1;
    private int[] margins = new int[]{0, 0, 0, 0};

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public void setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        margins = new int[]{left, top, right, bottom};
    }
}
