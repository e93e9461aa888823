/*
 * Pairs a type key with a web URL. The static constants supply known type keys and default URLs
 * for pages such as device sharing and cloud storage.
 */
package com.mm.android.mobilecommon.entity;

public class WebUrlInfo extends DataInfo {

    /**
     * The two share-page defaults differ only in host name.
     */
    public static final String DEFAULT_DEVICE_SHARE = "https://www.vendor.example/webFront/deviceShare/index.html#/deviceShare";
    public static final String DEFAULT_DEVICE_SHARE_FUNC = "https://hzfunc.vendor.example/webFront/deviceShare/index.html#/deviceShare";

    /**
     * From here on, constants whose names start with DEFAULT or DEFAUTL hold full URLs; the others
     * hold short type keys.
     */
    public static final String TIME_PHOTO = "timeAlbum"; //时光相册
    public static final String USER_STORAGE_STRATEGY = "userStorageStrategy"; //存储策略
    public static final String DEFAUTL_STORAGE_STRATEGY_BUY = "https://www.vendor.example/lcview#/findIndex"; //储存购买
    public static final String DEFAUTL_USER_STORAGE_STRATEGY = "https://www.vendor.example/lcview#/mycloud"; //设备储存购买
    public static final String STORAGE_STRATEGY_BUY = "storageStrategyBuy";
    public static final String LCCLOUDSTORAGE = "lccloudstorage"; //设备询问购买
    public static final String DEFAULT_STORAGE_STRATEGY_DETAIL = "https://www.vendor.example/lcview#/cloudStorageDetail";
    public static final String STORAGE_STRATEGY_DETAIL = "storageStrategyDetail";
    public static final String LIVE_CLOUD_DETAIL = "squareVideo"; //监控设备详情
    public static final String LCDEVICESHARE = "lcdeviceshare"; //分享购买
    public static final String LCNEWS = "lcnews";//新闻
    public static final String MINE_CALL_CENTER = "callCenter";
    public static final String MINE_TIME_ALBUM = "timeAlbumUser"; //时光相册内的用户设备
    public static final String MINE_DEVICE_SHARE_STRATEGY = "devShareStrategyUser"; //外层设备分享
    public static final String DEVICE_SHARE_STRATEGY_BUY = "devShareStrategy"; //分享购买
    public static final String MINE_LCNAS = "lcnas"; //移动硬盘
    public static final String PHONE_ALARM = "phonealarm";
    private String type;
    private String weburl;

    /**
     * The only declared constructor, so Java adds no no-argument one; each instance starts with
     * both values as passed, nulls included, and the setters can change them later.
     */
    public WebUrlInfo(String type, String weburl) {
        this.type = type;
        this.weburl = weburl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

}
