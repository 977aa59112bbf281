package com.weldatra.paysdk.register;

import android.os.Handler;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.WxOrderInfo;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A WeChat wap order, with the chosen voucher: 34 with WxOrderInfo, 35 with the error text.
 */
public class WftPayRequest extends OrderRequest {
    public void setDjjId(String djjId) { params.put("djj_id", djjId); }
    public void setRoleName(String roleName) { params.put("role_name", roleName); }
    public void setServerName(String serverName) { params.put("server_name", serverName); }

    @Override
    public void request(Handler handler) {
        request("Pay/wft_pay", handler, 34, 35);
    }

    /**
     * Posts the order to path and answers okWhat with its WxOrderInfo, else failWhat.
     */
    public void request(String path, Handler handler, int okWhat, int failWhat) {
        HttpRequest.query(ApiUrls.getInstance().url(path), params, handler, okWhat, failWhat, new HttpRequest.DataParser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                return new WxOrderInfo(json.getJSONObject("data"));
            }
        });
    }
}
