package com.mm.android.mobilecommon.takephoto.model;

import java.io.Serializable;

/**
 * A photo that was taken or picked: the file it was saved to and, when it was also compressed,
 * the compressed file.
 */
public class TImage implements Serializable {

    private String originalPath;
    private String compressPath;
    private boolean compressed;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
        this.compressed = compressPath != null;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
