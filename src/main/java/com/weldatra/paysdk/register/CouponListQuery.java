/*
 * Sends the current order's price in yuan to "Pay/coupon_count" and hands the reply's "count" text
 * to the Handler unchanged.
 */
package com.weldatra.paysdk.register;

import android.os.Handler;

import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The most a usable voucher takes off the order's price: 121 with the amount ("0": none), 128 with
 * the error text.
 */
public class CouponListQuery {
    public void query(Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("price", ApiCallback.order().getGoodsPriceYuan());
        HttpRequest.query(ApiUrls.getInstance().url("Pay/coupon_count"), params, handler, 121, 128,
                new HttpRequest.DataParser() {
                    @Override
                    public Object parse(JSONObject json) throws JSONException {
                        // getString also turns a numeric count into text. A missing "data" object
                        // or "count" field makes parse throw.
                        return json.getJSONObject("data").getString("count");
                    }
                });
    }
}
