package com.mm.android.mobilecommon.entity.ring;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * An uploaded alarm sound to add to a device: its name, where it was uploaded and its format.
 */
public class UploadRingRequest extends DataInfo {
    public static enum RingType {
        aac
    }

    private String name;
    private String url;
    private RingType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RingType getType() {
        return type;
    }

    public void setType(RingType type) {
        this.type = type;
    }

    /** The format's name as the cloud takes it ("aac"), or null when none is set. */
    public String getRingType() {
        return type == null ? null : type.name();
    }
}
