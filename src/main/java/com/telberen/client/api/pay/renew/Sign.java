/*
 * Starts a recurring monthly payment agreement for a device's goods and returns the agreement
 * number together with the payment data. build serializes data, whose fields are all Strings,
 * through Gson and passes it to buildSaasApi as pay.renew.Sign. createResponse returns Response,
 * whose parseData binds the reply into ResponseData.
 */
package com.telberen.client.api.pay.renew;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 连续包月签约
 */
public class Sign extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 渠道ID
         */
        public String channelId;
        /**
         * 设备序列号
         */
        public String deviceId;
        /**
         * 连续包月 周期类型:
         * 1,自然月
         * 2,自然周
         * 3,自定义
         */
        public String periodType;
        /**
         * 周期(月)次 周期次数
         */
        public String periodNumber;
        /**
         * 金额
         */
        public String amount;
        /**
         * 商品ID
         */
        public String goodsId;
    }

    @Override
    public boolean build() {
        // Every request field is a String, so any left null is omitted from the JSON rather than
        // sent as zero. periodType goes out as text, such as "1", not as a number.
        return buildSaasApi("pay.renew.Sign", new Gson().toJson(data), "1741417");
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
                // If the reply cannot be bound, the trace is printed and data stays null, so
                // agreement and payData cannot be read.
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    public static class ResponseData {
        /**
         * 签约协议号
         */
        public String agreement;
        /**
         * 支付数据
         */
        public String payData;

    }
}
