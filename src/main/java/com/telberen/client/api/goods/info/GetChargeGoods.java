/*
 * Fetches the list of chargeable goods for one goods type and parses the reply. build turns the
 * public data object into JSON with Gson and passes it to buildSaasApi under the method name
 * goods.info.GetChargeGoods. createResponse pairs the request with Response, whose parseData binds
 * the reply into ResponseData. Field names in RequestData and ResponseData are the JSON keys, so
 * renaming one changes what is sent or read.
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
 * 获取商品列表信息
 */
public class GetChargeGoods extends SaasApiRequest {
    /**
     * build serializes this object at the moment it is called, so goodsType must be set before
     * build runs.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 商品类型 1: 全部,2:云存储,3:云服务
         */
        public int goodsType;
    }

    @Override
    public boolean build() {
        // goodsType is a primitive int, so an unset value is sent as 0 instead of being left out
        // of the JSON.
        return buildSaasApi("goods.info.GetChargeGoods", new Gson().toJson(data), "1803891");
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
                // The JSONObject is turned back into text so Gson can bind it. A
                // JsonParseException, for example text where limNum expects a number, is printed
                // and data is not assigned, so it stays null on a fresh Response.
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    public static class ResponseData {
        /**
         * 操作最大的时间段，时间单位（秒）
         */
        public int limNum;

        /**
         * Gson builds ResponseData through its no-argument constructor, so this list stays empty,
         * not null, when the reply has no goodItems key.
         */
        public List<GoodItemsElement> goodItems = new ArrayList<>();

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
            //已使用日期
            public String purchasedDays;
            //主图
            public String mainImg;
            //商品角标图片
            public String labelImg;
            //详情页主图片
            public String mainImg2;
            //时长
            public String serviceTime;
            //最大录像天数
            public String serviceCount;
            //续期购买属性 1必须续期购买，0随意
            public int isRenew;
        }
    }
}
