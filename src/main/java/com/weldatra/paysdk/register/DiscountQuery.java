/*
 * Asks "Pay/discount" with no parameters and wraps the reply's data object in DiscountInfo for the
 * Handler.
 */
package com.weldatra.paysdk.register;

import android.os.Handler;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.DiscountInfo;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The user's discount: 82 with DiscountInfo, 83 with the error text.
 */
public class DiscountQuery {
    public void query(Handler handler) {
        HttpRequest.query(ApiUrls.getInstance().url("Pay/discount"), new HashMap<String, String>(), handler, 82, 83,
                new HttpRequest.DataParser() {
                    @Override
                    public Object parse(JSONObject json) throws JSONException {
                        // Throws when "data" is missing or not an object, unlike the null-tolerant
                        // parser in ConfigRequest.
                        return new DiscountInfo(json.getJSONObject("data"));
                    }
                });
    }
}
