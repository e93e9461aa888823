package com.mm.android.mobilecommon.takephoto.model;

/**
 * The outcome of taking or picking a photo.
 */
public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
