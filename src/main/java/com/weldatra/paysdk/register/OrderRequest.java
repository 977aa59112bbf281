/*
 * Gathers order fields into one map through the setters, then posts them to "Pay/ptb_pay". The raw
 * reply is parsed, and the outcome is forwarded to the caller's Handler as message 22. Each setter
 * overwrites its key, and all must run before request.
 */
package com.weldatra.paysdk.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.PayResult;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A platform-coin (pay type "1") or bind-coin ("2") order: 22 with its PayResult, or null when the
 * server can't be reached.
 */
public class OrderRequest {
    /**
     * Shared with subclasses such as WftPayRequest, which add their own keys to the same map that
     * request sends.
     */
    protected final Map<String, String> params = new HashMap<String, String>();

    public void setProductName(String productName) { params.put("product_name", productName); }
    public void setTotalFee(String totalFee) { params.put("price", totalFee); }
    public void setProductDesc(String productDesc) { params.put("product_desc", productDesc); }
    public void setExtendInfo(String extendInfo) { params.put("extend", extendInfo); }
    public void setPayType(String payType) { params.put("pay_type", payType); }
    public void setQq(String qq) { params.put("qq", qq); }
    public void setWx(String wx) { params.put("wx", wx); }

    public void request(final Handler handler) {
        // The raw reply is handled on the main looper; the caller's handler then receives message
        // 22 on its own looper.
        HttpRequest.post(ApiUrls.getInstance().url("Pay/ptb_pay"), params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PayResult result = null;
                try {
                    // Only what 1 is parsed. Any other what, or a body that is not a JSON object,
                    // leaves result null, so receivers of message 22 must check for null.
                    if (msg.what == 1) result = new PayResult(new JSONObject(msg.obj.toString()));
                } catch (JSONException e) {
                    result = null;
                }
                // Sent once for each reply, whether or not parsing succeeded.
                handler.obtainMessage(22, result).sendToTarget();
            }
        });
    }
}
