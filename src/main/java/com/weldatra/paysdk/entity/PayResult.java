package com.weldatra.paysdk.entity;

import org.json.JSONObject;

/**
 * A platform-coin payment's outcome: status "1" paid, with the server's order id and message.
 */
public class PayResult {
    private final String status;
    private final String orderId;
    private final String msg;

    public PayResult(JSONObject reply) {
        JSONObject data = reply.optJSONObject("data");
        status = data == null ? "0" : data.optString("status", "0");
        orderId = data == null ? "" : data.optString("order_id");
        msg = reply.optString("msg");
    }

    public String getStatus() { return status; }
    public String getOrderId() { return orderId; }
    public String getMsg() { return msg; }
}
