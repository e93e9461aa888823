/*
 * Travels to the dialog as a Parcelable. writeToParcel writes the five ints and then the margin
 * array in a fixed order, and the Parcel constructor reads them back in that same order, so any
 * new field must go in the same place in both. The getters and setters are plain, and setMargins
 * replaces the array with a new one.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of a BottomMenuDialog, handed to it in its arguments: its text, text appearance, background, text colour (resource
 * ids, 0 for none), text size in pixels (-1 for the default) and margins.
 */
public class CommonMenu4Lc implements Parcelable {

    private int stringId;
    private int textAppearance;
    private int drawId;
    private int colorId;
    /**
     * textSize starts at -1 so an unset size can be told apart from a real one; the resource ids
     * start at 0, meaning none.
     */
    private int textSize = -1;
    /**
     * The order is left, top, right, bottom, all 0 by default. getMargins returns this array
     * itself, so writing into it changes this item.
     */
    private int[] margins = new int[]{0, 0, 0, 0};

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        textAppearance = in.readInt();
        drawId = in.readInt();
        colorId = in.readInt();
        textSize = in.readInt();
        margins = in.createIntArray();
    }

    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stringId);
        dest.writeInt(textAppearance);
        dest.writeInt(drawId);
        dest.writeInt(colorId);
        dest.writeInt(textSize);
        dest.writeIntArray(margins);
    }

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
