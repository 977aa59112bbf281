/*
 * Checks SessionManager for a logged-in user, then asks "User/balance" with no parameters and
 * wraps the reply's data in BalanceInfo for the Handler.
 */
package com.weldatra.paysdk.register;

import android.os.Handler;
import android.text.TextUtils;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.BalanceInfo;
import com.weldatra.paysdk.http.HttpRequest;
import com.weldatra.paysdk.pay.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The logged-in user's balances: 24 with BalanceInfo, 25 with the error text, 23 with nobody logged in.
 */
public class PtbBalanceQuery {
    public void query(Handler handler) {
        // A null or empty user id answers at once with the login prompt text, and no request is
        // sent.
        if (TextUtils.isEmpty(SessionManager.getInstance().getUserId())) {
            handler.obtainMessage(23, "请登录").sendToTarget();
            return;
        }
        HttpRequest.query(ApiUrls.getInstance().url("User/balance"), new HashMap<String, String>(), handler, 24, 25,
                new HttpRequest.DataParser() {
                    @Override
                    public Object parse(JSONObject json) throws JSONException {
                        // Unlike ConfigRequest, a missing "data" object throws here rather than
                        // yielding null.
                        return new BalanceInfo(json.getJSONObject("data"));
                    }
                });
    }
}
