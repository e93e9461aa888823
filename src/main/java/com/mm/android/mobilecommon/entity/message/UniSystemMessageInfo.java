package com.mm.android.mobilecommon.entity.message;

/**
 * A system message: its title, text, picture and the page it links to.
 */
public class UniSystemMessageInfo extends UniMessageInfo {
    private String content;
    private String imgUrl;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgURL() {
        return imgUrl;
    }

    public void setImgURL(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }
}
