/*
 * Creates a cloud service order for one device from a goods list and a coupon code, and returns
 * the new order's id. build serializes data with Gson and passes it to buildSaasApi as
 * order.create.CreateForCloud. createResponse returns Response, which binds the reply into
 * ResponseData.
 */
package com.telberen.client.api.order.create;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建订单>云服务
 */
public class CreateForCloud extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 渠道ID
         */
        public String channelId;
        /**
         * 设备SN码
         */
        public String deviceId;
        /**
         * 使用优惠券码
         */
        public String couponUserCode;
        /**
         * 商品类型 2:云存储 3:云服务
         */
        public String goodsType;
        /**
         * 商品列表
         */
        public List<GoodsListElement> goodsList = new ArrayList<>();

        /**
         * goodsId and num are Strings, so Gson sends them as JSON strings, for example "3" rather
         * than 3. A null one is dropped from the entry.
         */
        public static class GoodsListElement {
            /**
             * 商品ID
             */
            public String goodsId;
            /**
             * 购买数量
             */
            public String num;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("order.create.CreateForCloud", new Gson().toJson(data), "1799087");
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
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    public static class ResponseData {
        /**
         * orderId stays null if the reply lacks the key or cannot be parsed.
         */
        public String orderId;
    }
}
