package com.mm.android.mobilecommon.entity.advertise;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * An advertisement shown in the home list: its id, title, picture and the page it opens.
 */
public class AdvertiseInfo extends DataInfo {
    private long id;
    private String title;
    private String picUrl;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
