/*
 * Models a recommendation response as a list of sections, each with a type, a titled head and a
 * list of body items. It also maps service-key strings to BodyBean.ServiceType. Callers either
 * fill ResultBean objects from parsed data or start one with createDefaultResult. They use
 * getServiceType to turn a key string into the enum kept in serviceType.
 */
package com.android.business.entity;

import java.util.List;

public class RecommendInfo extends DataInfo {

    /**
     * Each key string below except LCTIMEPHOTO has a matching case in getServiceType. Changing a
     * value changes which input strings map to which ServiceType.
     */
    public static final String DEVICESHARESTRATEGY = "devShareStrategy";
    public static final String  LCSHARESTRATEGY = "lcsharestrategy";
    public static final String  LCNAS = "lcnas";
    /**
     * getServiceType has no case for this key, so "lctimephoto" falls to the default and maps to
     * Common.
     */
    public static final String  LCTIMEPHOTO = "lctimephoto";
    public static final String  PHONEALARM = "phonealarm";
    public static final String  LCPASSENGERFLOW = "lcpassengerflow";
    public static final String PCSCLOUDSTORAGE = "pcscloudstorage";
    /**
     * Holds "timeAlbum", and getServiceType maps it to ServiceType.TimeAlbum, not to
     * ServiceType.TimePhoto.
     */
    public static final String TIMEPHOTO = "timeAlbum";

    /**
     * Null until setResult is called. createDefaultResult does not add anything to it.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public enum RecommendType {
        Banner, Living, Service, Shop
    }

    /**
     * One section of the response: type picks the kind of section, head carries its title and body
     * carries its items.
     */
    public static class ResultBean extends DataInfo {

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

        public static class HeadBean extends DataInfo {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * One item in a section. Its type field uses ActivityInfo.LiveType, and its recommendType
         * uses ActivityInfo.RecommendType, which is a different enum from
         * RecommendInfo.RecommendType even though the simple name is the same.
         */
        public static class BodyBean extends DataInfo {
            public enum ServiceType {
                /**
                 * getServiceType never returns TimePhoto; it returns Common, PassengerFlow, Share,
                 * Cloud, NAS, PhoneAlarm, TimeAlbum or DeviceShareStrategy.
                 */
                Cloud, PassengerFlow, Common, Share, NAS, TimePhoto, PhoneAlarm, TimeAlbum, DeviceShareStrategy
            }

            private long activityId;
            private String title;

            private String description;

            private String cover;

            private String link;

            private ActivityInfo.LiveType type;

            private ServiceType serviceType;

            /**
             * Refers to ActivityInfo.RecommendType, not to the RecommendType enum declared in this
             * file.
             */
            private ActivityInfo.RecommendType recommendType;
            private String groupName;
            private String deviceId;

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public ActivityInfo.RecommendType getRecommendType() {
                return recommendType;
            }

            public void setRecommendType(ActivityInfo.RecommendType recommendType) {
                this.recommendType = recommendType;
            }

            public ServiceType getServiceType() {
                return serviceType;
            }

            public void setServiceType(ServiceType serviceType) {
                this.serviceType = serviceType;
            }

            public ActivityInfo.LiveType getType() {
                return type;
            }

            public void setType(ActivityInfo.LiveType type) {
                this.type = type;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public long getActivityId() {
                return activityId;
            }

            public void setActivityId(long activityId) {
                this.activityId = activityId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }
        }
    }

    /**
     * Maps a key string to a ServiceType by exact, case-sensitive match, for example "lcnas" gives
     * NAS while "LCNAS" or an unknown key gives Common. A null argument throws
     * NullPointerException, because Java's switch on a String throws on null.
     */
    public static ResultBean.BodyBean.ServiceType getServiceType(final String serviceType) {
        // This starting value is overwritten on every path, including the default branch.
        ResultBean.BodyBean.ServiceType type = ResultBean.BodyBean.ServiceType.Common;
        switch (serviceType) {
            case LCPASSENGERFLOW:
                type = ResultBean.BodyBean.ServiceType.PassengerFlow;
                break;
            case LCSHARESTRATEGY:
                type = ResultBean.BodyBean.ServiceType.Share;
                break;
            case PCSCLOUDSTORAGE:
                type = ResultBean.BodyBean.ServiceType.Cloud;
                break;
            case LCNAS:
                type = ResultBean.BodyBean.ServiceType.NAS;
                break;
            case PHONEALARM:
                type = ResultBean.BodyBean.ServiceType.PhoneAlarm;
                break;
            case TIMEPHOTO:
                type = ResultBean.BodyBean.ServiceType.TimeAlbum;
                break;
            case DEVICESHARESTRATEGY:
                type = ResultBean.BodyBean.ServiceType.DeviceShareStrategy;
                break;
            default:
                type = ResultBean.BodyBean.ServiceType.Common;
                break;
        }
        return type;
    }

    /**
     * Builds a section whose head carries the given title. Its type and body stay null, so a
     * caller must set body before iterating it.
     */
    public static ResultBean createDefaultResult(final String title) {
        ResultBean result = new ResultBean();
        ResultBean.HeadBean headBean = new ResultBean.HeadBean();
        headBean.setTitle(title);
        result.setHead(headBean);
        return result;
    }

}
