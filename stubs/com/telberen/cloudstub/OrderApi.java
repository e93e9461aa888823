/*
 * Stand-in for the vendor's cloud: orders for cloud storage, reports and shares. Every order is
 * created unpaid and stays so (no payment is taken here); only CloudServer.markPaid, a test's own
 * call, pays one.
 */
package com.telberen.cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class OrderApi {
	private OrderApi() {
	}

	static void register(Map<String, CloudServer.Handler> h) {
		h.put("order.create.CreateForCloud", c -> Json.obj("orderId", create(c, "cloud")));
		h.put("strategy.order.CloudStorageOrderCreate", c -> Json.obj("orderNo", create(c, "cloud")));
		h.put("numberstat.report.CreateReportStrategyOrder", c -> payable(create(c, "report")));
		h.put("civil.share.CreateDevShareStrategy", c -> payable(create(c, "share")));
		h.put("order.info.CreateWechatPayOrder", c -> {
			String id = create(c, c.str("type"));
			return Json.obj("orderId", id, "prepayInfo", id, "partnerid", "stand-in", "noncestr", c.store.randomToken(),
					"timestamp", System.currentTimeMillis() / 1000, "appSign", CloudStore.md5hex(id));
		});
		h.put("pay.renew.Sign", c -> {
			String id = create(c, "renew");
			return Json.obj("agreement", id, "payData", "orderId=" + id);
		});
		CloudServer.Handler state = c -> Json.obj("state", Json.str(order(c), "state"));
		h.put("order.info.QueryOrderInfoByOrderId", state);
		h.put("civil.share.QueryShareStrategyOrderState", state);
		h.put("civil.store.QueryState", state);
		h.put("order.info.OrderBindDev", c -> {
			JsonObject o = order(c);
			c.device(c.str("deviceId"));
			o.addProperty("deviceId", c.str("deviceId"));
			o.addProperty("channelId", c.str("channelId"));
			return new JsonObject();
		});
		h.put("order.confirm.GetCloudConfirmDetail", c -> {
			c.device(c.str("deviceId"));
			BigDecimal total = BigDecimal.ZERO;
			JsonArray list = new JsonArray();
			for (JsonObject want : Json.objects(c.data, "goodsList")) {
				JsonObject g = goods(c, Json.str(want, "goodsId"));
				long num = Math.max(1, Json.num(want, "num"));
				total = total.add(new BigDecimal(Json.str(g, "salePrice")).multiply(BigDecimal.valueOf(num)));
				list.add(Json.obj("goodsId", Json.num(g, "goodId"), "goodsName", Json.str(g, "goodName"), "salePrice", Json.str(g, "salePrice"),
						"mktPrice", Json.str(g, "mktPrice"), "goodsTypeId", Json.num(g, "goodsTypeId"), "nums", num));
			}
			return Json.obj("totalAmount", total.toPlainString(), "orderTotalDiscount", "0", "couponTotalDiscount", "0", "list", list);
		});
	}

	/**
	 * Records an unpaid order of the caller for what the call names, and returns its id.
	 */
	private static String create(Call c, String kind) throws ApiError {
		if (!c.str("deviceId").isEmpty()) {
			c.device(c.str("deviceId"));
		}
		String id = "SO" + c.store.newId();
		JsonObject o = c.data.deepCopy();
		o.addProperty("orderId", id);
		o.addProperty("user", c.username());
		o.addProperty("kind", kind);
		o.addProperty("state", "unpaid");
		c.store.orders.add(o);
		return id;
	}

	/**
	 * The goods item goodId of the data file's storage goods.
	 */
	private static JsonObject goods(Call c, String goodId) throws ApiError {
		for (JsonObject group : Json.objects(c.store.catalog.get("goods.info.GetStorageStrategyGoods"), "groupItems")) {
			for (JsonObject g : Json.objects(group, "goodItems")) {
				if (Json.str(g, "goodId").equals(goodId)) {
					return g;
				}
			}
		}
		throw new ApiError(ApiError.NOT_FOUND, "no goods " + goodId);
	}

	/**
	 * The order and the Alipay order string that the app hands to Alipay, Base64-encoded as the app
	 * reads it.
	 */
	private static JsonObject payable(String orderId) {
		return Json.obj("orderId", orderId, "orderInfo", Base64.getEncoder().encodeToString(("orderId=" + orderId).getBytes(StandardCharsets.UTF_8)));
	}

	private static JsonObject order(Call c) throws ApiError {
		JsonObject o = c.store.order(c.str("orderId"));
		if (o == null || !Json.str(o, "user").equals(c.username())) {
			throw new ApiError(ApiError.NOT_FOUND, "no order " + c.str("orderId"));
		}
		return o;
	}
}
