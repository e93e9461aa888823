/*
 * Holds four crop settings that TakePhoto.crop reads. Only the nested Builder writes them, and
 * each field stays 0 until set, which crop treats as off for that pair.
 */
package com.mm.android.mobilecommon.takephoto.model;

import java.io.Serializable;

/**
 * How a picked photo is cropped: to the aspect aspectX:aspectY (0 keeps the photo's own), then
 * scaled to outputX x outputY pixels (0 keeps the cropped size).
 */
public class CropOptions implements Serializable {

    /**
     * crop applies the aspect only when both aspectX and aspectY are above 0; e.g. 4 and 3 keep a
     * 4:3 middle of the photo.
     */
    private int aspectX;
    private int aspectY;
    /**
     * Scaling likewise needs both outputX and outputY above 0; if only one is set, both are
     * ignored.
     */
    private int outputX;
    private int outputY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        /**
         * create and build both return this same instance, so setting more values after building
         * changes the options already handed out.
         */
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder aspectX(int aspectX) {
            return setAspectX(aspectX);
        }

        public Builder aspectY(int aspectY) {
            return setAspectY(aspectY);
        }

        public Builder outputX(int outputX) {
            return setOutputX(outputX);
        }

        public Builder outputY(int outputY) {
            return setOutputY(outputY);
        }

        public CropOptions create() {
            return options;
        }

        public CropOptions build() {
            return options;
        }
    }
}
