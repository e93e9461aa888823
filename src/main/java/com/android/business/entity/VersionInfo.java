package com.android.business.entity;

/**
 * An upgrade version offered for a device: version, package url and description, keyed by the
 * device uuid that the caller sets.
 */
public class VersionInfo {
    private String uuid;
    private String url;
    private String description;
    private String version;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
