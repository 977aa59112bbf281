/*
 * Fetches the pay-way settings from "Pay/pay_way" with no parameters and wraps the reply's data
 * object in PayConfig for the Handler.
 */
package com.weldatra.paysdk.register;

import android.os.Handler;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.PayConfig;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The enabled pay types: 80 with PayConfig, 81 with the error text.
 */
public class OrderPriceQuery {
    public void query(Handler handler) {
        HttpRequest.query(ApiUrls.getInstance().url("Pay/pay_way"), new HashMap<String, String>(), handler, 80, 81,
                new HttpRequest.DataParser() {
                    @Override
                    public Object parse(JSONObject json) throws JSONException {
                        // Throws when "data" is missing or not an object.
                        return new PayConfig(json.getJSONObject("data"));
                    }
                });
    }
}
