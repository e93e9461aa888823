package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * The home page's recommendations, section by section (banners, plats, live videos).
 */
public class RecommendInfo extends DataInfo {
    /**
     * The kinds of section.
     */
    public static enum RecommendType {
        Banner, Plat, Living
    }

    /**
     * One section: its kind, its head (title and "more" link) and its items.
     */
    public static class ResultBean extends DataInfo {
        /**
         * A section's head: its title and, when moreFlag is set, the page that shows more.
         */
        public static class HeadBean extends DataInfo {
            private String title;
            private boolean moreFlag;
            private String moreLink;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public boolean isMoreFlag() {
                return moreFlag;
            }

            public void setMoreFlag(boolean moreFlag) {
                this.moreFlag = moreFlag;
            }

            public String getMoreLink() {
                return moreLink;
            }

            public void setMoreLink(String moreLink) {
                this.moreLink = moreLink;
            }
        }

        /**
         * One item of a section: its title, cover picture, the page it opens, its likes and
         * views, and for a live video the device it comes from.
         */
        public static class BodyBean extends DataInfo {
            private String title;
            private String cover;
            private String link;
            private int prizeCount;
            private int browseCount;
            private String deviceSn;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public int getPrizeCount() {
                return prizeCount;
            }

            public void setPrizeCount(int prizeCount) {
                this.prizeCount = prizeCount;
            }

            public int getBrowseCount() {
                return browseCount;
            }

            public void setBrowseCount(int browseCount) {
                this.browseCount = browseCount;
            }

            public String getDeviceSn() {
                return deviceSn;
            }

            public void setDeviceSn(String deviceSn) {
                this.deviceSn = deviceSn;
            }
        }

        private RecommendType type;
        private HeadBean head;
        private List<BodyBean> body;

        public RecommendType getType() {
            return type;
        }

        public void setType(RecommendType type) {
            this.type = type;
        }

        public HeadBean getHead() {
            return head;
        }

        public void setHead(HeadBean head) {
            this.head = head;
        }

        public List<BodyBean> getBody() {
            return body;
        }

        public void setBody(List<BodyBean> body) {
            this.body = body;
        }

        /** A section with no items is not shown. */
        public boolean isEmpty() {
            return body == null || body.isEmpty();
        }
    }

    private List<ResultBean> beans;

    public List<ResultBean> getBeans() {
        return beans;
    }

    public void setBeans(List<ResultBean> beans) {
        this.beans = beans;
    }
}
