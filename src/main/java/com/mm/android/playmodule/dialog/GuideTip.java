package com.mm.android.playmodule.dialog;

/**
 * One guide picture of GuideArraysTapDialog: where it sits (gravity and margins in pixels), the
 * picture, and the preference key that marks it as seen.
 */
public class GuideTip {
    private final int gravity;
    private final int marginTop;
    private final int imageResId;
    private final String guideKey;
    public int marginBottom;

    public GuideTip(int gravity, int marginTop, int imageResId, String guideKey) {
        this.gravity = gravity;
        this.marginTop = marginTop;
        this.imageResId = imageResId;
        this.guideKey = guideKey;
    }

    public int getGravity() {
        return gravity;
    }

    public int getMarginLeft() {
        return 0;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getGuideKey() {
        return guideKey;
    }
}
