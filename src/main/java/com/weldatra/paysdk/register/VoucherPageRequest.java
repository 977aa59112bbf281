package com.weldatra.paysdk.register;

import android.os.Handler;

import com.weldatra.paysdk.config.ApiUrls;
import com.weldatra.paysdk.entity.Voucher;
import com.weldatra.paysdk.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the logged-in user's general vouchers of one status: 114 with the list, 115 with the
 * server's message (also when a page past the last is asked for). A null page asks for the whole list.
 */
public class VoucherPageRequest {
    public static final HttpRequest.DataParser VOUCHERS = new HttpRequest.DataParser() {
        @Override
        public Object parse(JSONObject json) throws JSONException {
            List<Voucher> list = new ArrayList<Voucher>();
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) list.add(new Voucher(data.getJSONObject(i)));
            return list;
        }
    };

    private final String kind;

    public VoucherPageRequest() {
        this("general");
    }

    protected VoucherPageRequest(String kind) {
        this.kind = kind;
    }

    public void requestPage(Handler handler, String status, String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("kind", kind);
        params.put("status", status);
        if (page != null) params.put("page", page);
        HttpRequest.query(ApiUrls.getInstance().url("Voucher/list"), params, handler, 114, 115, VOUCHERS);
    }

    public void requestOverduePage(Handler handler, String page) {
        requestPage(handler, "2", page);
    }
}
