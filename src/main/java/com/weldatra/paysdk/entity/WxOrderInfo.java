package com.weldatra.paysdk.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A wap order's pay page, which hands the order to the pay app.
 */
public class WxOrderInfo implements Serializable {
    private final String payUrl;

    public WxOrderInfo(JSONObject data) {
        payUrl = data.optString("pay_url");
    }

    public String getPayUrl() { return payUrl; }
}
