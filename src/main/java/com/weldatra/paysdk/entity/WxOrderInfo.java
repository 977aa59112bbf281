package com.weldatra.paysdk.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A wap order: its id and the pay page that hands it to the pay app.
 */
public class WxOrderInfo implements Serializable {
    private final String orderId;
    private final String payUrl;

    public WxOrderInfo(JSONObject data) {
        orderId = data.optString("order_id");
        payUrl = data.optString("pay_url");
    }

    public String getOrderId() { return orderId; }
    public String getPayUrl() { return payUrl; }
}
