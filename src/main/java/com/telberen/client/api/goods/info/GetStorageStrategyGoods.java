/*
 * Fetches the cloud storage strategy groups for one device in one channel. build serializes data
 * with Gson and passes it to buildSaasApi as goods.info.GetStorageStrategyGoods. createResponse
 * supplies Response, whose parseData binds the reply into ResponseData: a list of groups, each
 * carrying its own list of goods. Request and response field names are also the JSON keys.
 */
package com.telberen.client.api.goods.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取设备云存储策略组信息
 */
public class GetStorageStrategyGoods extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        //渠道ID
        public String channelId;
        //设备ID
        public String deviceId;
    }

    @Override
    public boolean build() {
        // channelId and deviceId are Strings, so Gson's default settings leave a null one out of
        // the JSON instead of sending null.
        return buildSaasApi("goods.info.GetStorageStrategyGoods", new Gson().toJson(data), "1739844");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // Binding works on the reply's text form. A malformed reply prints its stack trace
                // and data is not assigned.
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    public static class ResponseData {
        /**
         * Stays an empty list when the reply omits groupItems, because Gson runs this field
         * initialiser.
         */
        public List<GroupItemsElement> groupItems = new ArrayList<>();

        public static class GroupItemsElement {
            // 活动标识
            public String isActivity;
            // 商品组ID
            public int groupId;
            // 商品组名
            public String groupName;
            // 商品组类型 1-重磅推荐 2- 最热触发 3-最省
            public String groupType;
            // 显示类型 0-云存储标题展示 1-商品展示
            public String displayType;
            // 商品组商品列表
            public List<GoodItemsElement> goodItems = new ArrayList<>();

            /**
             * This type is distinct from GetChargeGoods.ResponseData.GoodItemsElement. It adds
             * remainDay, combineType and combineGroupId, and it has no purchasedDays or
             * serviceCount, so the two types cannot be used in place of each other.
             */
            public static class GoodItemsElement {
                //商品ID
                public int goodId;
                //商品名称
                public String goodName;
                //商品价格
                public String salePrice;
                //市场价
                public String mktPrice;
                //商品类型 2:云存储 3:云服务
                public int goodsTypeId;
                //续期剩余时长
                public String remainDay;
                //主图
                public String mainImg;
                //商品角标图片
                public String labelImg;
                //详情页主图片
                public String mainImg2;
                //时长
                public String serviceTime;
                //续期购买属性 1必须续期购买，0随意
                public int isRenew;
                //组合商品标识 0-否 1-是
                public String combineType;
                //套餐ID
                public String combineGroupId;
            }
        }
    }
}
