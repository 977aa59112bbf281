/*
 * Sends the chosen small id and a code to "User/small_login" and turns the reply's data into a
 * UserLoginInfo. Both setters must be called before post; a field never set is put into the map as
 * null.
 */
package com.weldatra.paysdk.register;

import android.os.Handler;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.UserLoginInfo;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with one small account: 1 with its UserLoginInfo, 2 with the error text.
 */
public class LoginSmallAccountRequest {
    private String smallId;
    private String code;

    public void setSmallId(String smallId) {
        this.smallId = smallId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void post(Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("small_id", smallId);
        params.put("code", code);
        HttpRequest.query(ApiUrls.getInstance().url("User/small_login"), params, handler, 1, 2, new HttpRequest.DataParser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                // A missing "data" object makes parse throw before fromJson is reached.
                return UserLoginInfo.fromJson(json.getJSONObject("data"));
            }
        });
    }
}
