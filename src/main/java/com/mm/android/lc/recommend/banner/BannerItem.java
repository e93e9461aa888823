/*
 * Holds one banner card: its cover image URL and the link it opens.
 */
package com.mm.android.lc.recommend.banner;

public class BannerItem {
    public String coverUrl;
    public String link;

    public BannerItem(String coverUrl, String link) {
        this.coverUrl = coverUrl;
        this.link = link;
    }
}
