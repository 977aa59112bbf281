/*
 * Fetches the small accounts from "User/small_list" with an empty parameter map. The parser turns
 * each item of the JSON "data" array into a SmallAccount, keeping the server's order.
 */
package com.weldatra.paysdk.register;

import android.content.Context;
import android.os.Handler;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.SmallAccount;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The logged-in user's small accounts: 1 with the list, 2 with the error text.
 */
public class AccountListRequest {
    public void post(Handler handler, Context context) {
        HttpRequest.query(ApiUrls.getInstance().url("User/small_list"), new HashMap<String, String>(), handler, 1, 2,
                new HttpRequest.DataParser() {
                    @Override
                    public Object parse(JSONObject json) throws JSONException {
                        List<SmallAccount> list = new ArrayList<SmallAccount>();
                        // A missing "data" array, or any item without "small_id" or "nickname",
                        // makes parse throw rather than return a partial list. An empty array
                        // gives an empty list.
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            list.add(new SmallAccount(item.getString("small_id"), item.getString("nickname")));
                        }
                        return list;
                    }
                });
    }
}
