/*
 * Sends "User/balance" a type and an optional user id, both set beforehand through the setters,
 * and wraps the reply's data in BalanceInfo. post reads the fields at call time, so the setters
 * must run first.
 */
package com.weldatra.paysdk.register;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.BalanceInfo;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's balances: 37 with BalanceInfo, 38 with the error text. An empty user id means the
 * logged-in user.
 */
public class ConfigRequest {
    private String type;
    private String userId;

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void post(Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        // type is sent as set, with no empty check; userId is sent only when non-empty.
        params.put("type", type);
        if (!TextUtils.isEmpty(userId)) params.put("user_id", userId);
        HttpRequest.query(ApiUrls.getInstance().url("User/balance"), params, handler, 37, 38, new HttpRequest.DataParser() {
            @Override
            public Object parse(JSONObject json) {
                // optJSONObject yields null for a missing or non-object "data", so the handler
                // gets null instead of parse throwing.
                JSONObject data = json.optJSONObject("data");
                return data == null ? null : new BalanceInfo(data);
            }
        });
    }
}
