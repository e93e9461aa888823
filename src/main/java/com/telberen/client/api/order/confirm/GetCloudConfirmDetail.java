/*
 * Sends the goods chosen for a device and reads back the order confirmation: priced line items,
 * discount texts, the coupon applied, the total and the payment channels offered. build serializes
 * data, including its goodsList of goodsId and num pairs, through Gson and passes it to
 * buildSaasApi as order.confirm.GetCloudConfirmDetail. createResponse returns Response, whose
 * parseData binds the reply into ResponseData. Every amount in the reply is a String, so
 * arithmetic on prices needs parsing first.
 */
package com.telberen.client.api.order.confirm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 确认订单详情
 */
public class GetCloudConfirmDetail extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 渠道ID
         */
        public String channelId;
        /**
         * 设备ID
         */
        public String deviceId;
        /**
         * 商品类型 1: 全部,2:云存储,3:云服务
         */
        public String goodsType;
        /**
         * 商品信息集合数据结构见下面
         */
        public List<GoodsListElement> goodsList = new ArrayList<>();

        /**
         * goodsId is a long and num is an int, so both go out as JSON numbers. CreateForCloud's
         * list sends the same two keys as strings instead.
         */
        public static class GoodsListElement {
            /**
             * 组合商品id
             */
            public long goodsId;
            /**
             * 商品个数
             */
            public int num;
        }
    }

    @Override
    public boolean build() {
        // goodsType is a String here, so a null one drops the key from the JSON. An empty
        // goodsList is still sent, as [].
        return buildSaasApi("order.confirm.GetCloudConfirmDetail", new Gson().toJson(data), "1799087");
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
                // Gson uses ResponseData's no-argument constructor, so useCouponInfo, list and
                // payInfo stay non-null when their keys are missing. A JsonParseException instead
                // leaves data unset.
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    public static class ResponseData {
        /**
         * 商品总优惠说明
         */
        public String orderTotalDiscount;
        /**
         * 已使用优惠券说明
         */
        public UseCouponInfo useCouponInfo = new UseCouponInfo();

        public String couponTotalDiscount;
        /**
         * 总价
         */
        public String totalAmount;

        public List<ListElement> list = new ArrayList<>();

        public List<PayInfoElement> payInfo = new ArrayList<>();

        public static class UseCouponInfo {
            /**
             * 优惠券ID
             */
            public long couponId;
            /**
             * 优惠券使用码
             */
            public String couponUserCode;
            /**
             * 优惠券优惠金额
             */
            public String discountMoney;
            /**
             * 优惠券名称
             */
            public String couponName;
        }

        /**
         * goodsId has the same name and type (long) as the goodsId sent in
         * RequestData.GoodsListElement, so returned items can be matched against the request.
         */
        public static class ListElement {

            /**
             * 组合商品id
             */
            public long goodsId;
            /**
             * 商品名称
             */
            public String goodsName;
            /**
             * 市场价
             */
            public String mktPrice;

            /**
             * 套餐描述信息
             */
            public String specDescInfo;
            /**
             * 商品类型
             */
            public long goodsTypeId;
            /**
             * 条目类型
             */
            public String itemType;
            /**
             * 单个商品总价 = 商品售价*数量
             */
            public String salePrice;
            /**
             * 商品数量
             */
            public int nums;
            /**
             * 总套包编号
             */
            public long totalGoodsId;
            /**
             * 图片url
             */
            public String imgSrc;
        }

        public static class PayInfoElement {
            /**
             * 支付通道标识
             */
            public String appId;
            /**
             * 支付通道名称
             */
            public String displayName;
        }

    }
}
